/*
 * Binds a group-list item holder's icon and title fields to views found by id in its item view,
 * and unbind releases them. The lookups require the views, so a layout missing either id fails in
 * the constructor instead of leaving a null field.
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

public class MaintenanceGroupAdapter$ItemHolder_ViewBinding implements Unbinder {
  private MaintenanceGroupAdapter.ItemHolder target;

  @UiThread
  public MaintenanceGroupAdapter$ItemHolder_ViewBinding(MaintenanceGroupAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceGroupAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw.
    this.target = null;

    target.mIcon = null;
    target.mTitle = null;
  }
}
