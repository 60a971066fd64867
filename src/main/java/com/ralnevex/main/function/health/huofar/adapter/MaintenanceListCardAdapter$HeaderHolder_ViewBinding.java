/*
 * Connects the title field of a method-list header holder to its view by id. Unbind nulls that
 * field and drops the target, so a second unbind throws.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class MaintenanceListCardAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private MaintenanceListCardAdapter.HeaderHolder target;

  @UiThread
  public MaintenanceListCardAdapter$HeaderHolder_ViewBinding(
      MaintenanceListCardAdapter.HeaderHolder target, View source) {
    this.target = target;

    // Throws if the inflated layout has no TextView with this id.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceListCardAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
