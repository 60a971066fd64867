/*
 * Connects an MDesViewHolder to its row views: the constructor finds the title and content text
 * views and the divider view in source and stores them on the holder, and unbind clears them
 * again.
 */
package com.ralnevex.main.function.health.solarterms.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SolartermAdapter$MDesViewHolder_ViewBinding implements Unbinder {
  private SolartermAdapter.MDesViewHolder target;

  @UiThread
  public SolartermAdapter$MDesViewHolder_ViewBinding(SolartermAdapter.MDesViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SolartermAdapter.MDesViewHolder target = this.target;
    // A second unbind finds target already null and fails here, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.divider = null;
  }
}
