/*
 * Wires the four views of a TiaoyangDetailsAdapter.ContentHolder: the constructor finds each one
 * by id in the item view and stores it in the holder's fields, and unbind clears them. A second
 * unbind throws because target is nulled first.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class TiaoyangDetailsAdapter$ContentHolder_ViewBinding implements Unbinder {
  private TiaoyangDetailsAdapter.ContentHolder target;

  @UiThread
  public TiaoyangDetailsAdapter$ContentHolder_ViewBinding(TiaoyangDetailsAdapter.ContentHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout, and the typed lookups also throw if
    // the view has another class.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mTitleGroup = Utils.findRequiredViewAsType(source, R.id.title_group, "field 'mTitleGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TiaoyangDetailsAdapter.ContentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDivider = null;
    target.mTitle = null;
    target.mContent = null;
    target.mTitleGroup = null;
  }
}
