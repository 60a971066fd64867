/*
 * Finds the history screen's views with ButterKnife, stores them in the activity's fields, and
 * sends clicks on four of them to the activity's single onClick method. The constructor does every
 * lookup once, against the given root view. unbind reverses this by nulling the activity fields
 * and detaching the click listeners, and it must be called only once, after construction.
 */
package com.ralnevex.main.function.health.expertdoctor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VideoHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, which is how a second unbind call is detected.
   */
  private VideoHistoryActivity activity;

  /**
   * Each clickable view is also kept here, apart from the activity's fields, so unbind can remove
   * its listener.
   */
  private View llBackLeftView;

  private View btTitlebarEditView;

  private View tvVideohistorySelectallView;

  private View tvVideohistoryDeleteView;

  /**
   * Every lookup is required: ButterKnife throws, quoting the field description, if an id is
   * missing from the layout or the view has the wrong type, so layout changes must keep these ids
   * and types.
   */
  @UiThread
  public VideoHistoryActivity_ViewBinding(final VideoHistoryActivity target, View source) {
    this.activity = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBackLeft' and method 'onClick'");
    target.llBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'llBackLeft'", LinearLayout.class);
    llBackLeftView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // is handled, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share this handler; the activity tells them apart by the view
        // passed in.
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btTitlebarEdit' and method 'onClick'");
    target.btTitlebarEdit = Utils.castView(view, R.id.bt_titlebar_edit, "field 'btTitlebarEdit'", Button.class);
    btTitlebarEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvVideohistory = Utils.findRequiredViewAsType(source, R.id.rv_videohistory, "field 'rvVideohistory'", RecyclerView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_videohistory_main, "field 'llMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_videohistory_selectall, "field 'tvVideohistorySelectall' and method 'onClick'");
    target.tvVideohistorySelectall = Utils.castView(view, R.id.tv_videohistory_selectall, "field 'tvVideohistorySelectall'", TextView.class);
    tvVideohistorySelectallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_videohistory_delete, "field 'tvVideohistoryDelete' and method 'onClick'");
    target.tvVideohistoryDelete = Utils.castView(view, R.id.tv_videohistory_delete, "field 'tvVideohistoryDelete'", TextView.class);
    tvVideohistoryDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlVideohistoryButton = Utils.findRequiredViewAsType(source, R.id.rl_videohistory_button, "field 'rlVideohistoryButton'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // Bound as a plain View, so no type check is made here.
    target.vBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'vBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoHistoryActivity target = this.activity;
    // A second unbind fails at once instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.llBackLeft = null;
    target.tvTitle = null;
    target.btTitlebarEdit = null;
    target.rvVideohistory = null;
    target.llMain = null;
    target.tvVideohistorySelectall = null;
    target.tvVideohistoryDelete = null;
    target.rlVideohistoryButton = null;
    target.mRefreshLayout = null;
    target.vBottomLine = null;

    // Clearing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    llBackLeftView.setOnClickListener(null);
    llBackLeftView = null;
    btTitlebarEditView.setOnClickListener(null);
    btTitlebarEditView = null;
    tvVideohistorySelectallView.setOnClickListener(null);
    tvVideohistorySelectallView = null;
    tvVideohistoryDeleteView.setOnClickListener(null);
    tvVideohistoryDeleteView = null;
  }
}
