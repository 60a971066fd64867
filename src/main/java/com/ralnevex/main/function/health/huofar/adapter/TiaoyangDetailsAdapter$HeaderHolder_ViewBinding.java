/*
 * Wires the title, image, brief and divider views of a TiaoyangDetailsAdapter.HeaderHolder by
 * finding each by id in the item view, and clears those fields again on unbind. The holder's
 * Activity field is not touched here.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class TiaoyangDetailsAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private TiaoyangDetailsAdapter.HeaderHolder target;

  @UiThread
  public TiaoyangDetailsAdapter$HeaderHolder_ViewBinding(TiaoyangDetailsAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mBiref = Utils.findRequiredViewAsType(source, R.id.biref, "field 'mBiref'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TiaoyangDetailsAdapter.HeaderHolder target = this.target;
    // Guards against a repeat call: target is nulled right after this check, so only the first
    // unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mImage = null;
    target.mBiref = null;
    target.mDivider = null;
  }
}
