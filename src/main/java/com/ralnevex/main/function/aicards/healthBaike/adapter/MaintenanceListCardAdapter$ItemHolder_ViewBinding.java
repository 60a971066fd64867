/*
 * ButterKnife binding for the adapter's method item holder. The constructor fills mTitle, mContent
 * and mRelationView from required views in the row. unbind clears all three fields and drops the
 * target, so a repeated unbind throws.
 */
package com.ralnevex.main.function.aicards.healthBaike.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.healthBaike.widget.TiaoyangRelationView;

public class MaintenanceListCardAdapter$ItemHolder_ViewBinding implements Unbinder {
  private MaintenanceListCardAdapter.ItemHolder target;

  @UiThread
  public MaintenanceListCardAdapter$ItemHolder_ViewBinding(MaintenanceListCardAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Each lookup needs the id to exist in the row layout with the given type; otherwise binding
    // fails and names the quoted field in the message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mRelationView = Utils.findRequiredViewAsType(source, R.id.relationView, "field 'mRelationView'", TiaoyangRelationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceListCardAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the holder stops referencing the row's views once it is unbound.
    target.mTitle = null;
    target.mContent = null;
    target.mRelationView = null;
  }
}
