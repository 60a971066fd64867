/*
 * Binds DownloadActivity's view fields from the inflated layout. Clicks on the close and OK views
 * go to target.onClick through debounced listeners. unbind undoes this exactly once: it clears the
 * fields and the listeners, and it throws on a second call.
 */
package com.ralnevex.main.function.aicards.course.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  private View viewDownloadClose;

  private View viewDownloadOk;

  @UiThread
  public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout. The description string is only
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.ib_download_close, "field 'ibDownloadClose' and method 'onClick'");
    target.ibDownloadClose = Utils.castView(view, R.id.ib_download_close, "field 'ibDownloadClose'", ImageButton.class);
    // The view is kept here so that unbind can detach its click listener later.
    viewDownloadClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDownloadHint = Utils.findRequiredViewAsType(source, R.id.tv_download_hint, "field 'tvDownloadHint'", TextView.class);
    target.pbDownloadProgress = Utils.findRequiredViewAsType(source, R.id.pb_download_progress, "field 'pbDownloadProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_download_ok, "field 'tvDownloadOk' and method 'onClick'");
    target.tvDownloadOk = Utils.castView(view, R.id.tv_download_ok, "field 'tvDownloadOk'", TextView.class);
    viewDownloadOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewLine = Utils.findRequiredView(source, R.id.view_download, "field 'viewLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadActivity target = this.target;
    // target is nulled straight after this check, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibDownloadClose = null;
    target.tvDownloadHint = null;
    target.pbDownloadProgress = null;
    target.tvDownloadOk = null;
    target.viewLine = null;

    // Removing the listeners releases the views' references to the activity through
    // target.onClick.
    viewDownloadClose.setOnClickListener(null);
    viewDownloadClose = null;
    viewDownloadOk.setOnClickListener(null);
    viewDownloadOk = null;
  }
}
