/*
 * Wires a TiaoyangDetailsAdapter.RelationHolder to its layout. The relation view is found by id
 * and must be a TiaoyangRelationView, the divider may be any View, and unbind clears both fields
 * once.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.widget.TiaoyangRelationView;

public class TiaoyangDetailsAdapter$RelationHolder_ViewBinding implements Unbinder {
  private TiaoyangDetailsAdapter.RelationHolder target;

  @UiThread
  public TiaoyangDetailsAdapter$RelationHolder_ViewBinding(TiaoyangDetailsAdapter.RelationHolder target,
      View source) {
    this.target = target;

    // Throws when the holder is built if relationView is missing from the layout or has another
    // class.
    target.mRelationView = Utils.findRequiredViewAsType(source, R.id.relationView, "field 'mRelationView'", TiaoyangRelationView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TiaoyangDetailsAdapter.RelationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelationView = null;
    target.mDivider = null;
  }
}
