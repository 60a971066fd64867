/*
 * Binds the title, content and relation-view fields of a method-list item holder to views found by
 * id in its item view, and unbind reverses it. The relation view is looked up as the
 * TiaoyangRelationView type, so the layout must hold that class at this id.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.widget.TiaoyangRelationView;

public class MaintenanceListCardAdapter$ItemHolder_ViewBinding implements Unbinder {
  private MaintenanceListCardAdapter.ItemHolder target;

  @UiThread
  public MaintenanceListCardAdapter$ItemHolder_ViewBinding(MaintenanceListCardAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mRelationView = Utils.findRequiredViewAsType(source, R.id.relationView, "field 'mRelationView'", TiaoyangRelationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceListCardAdapter.ItemHolder target = this.target;
    // Unbind works only once, because the target reference is dropped before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mRelationView = null;
  }
}
