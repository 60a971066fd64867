/*
 * Wires the three views of a group-list header holder to its fields, and clears them again. The
 * constructor looks up the title, divider and space by id inside the holder's item view, and
 * unbind sets each field back to null.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class MaintenanceGroupAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private MaintenanceGroupAdapter.HeaderHolder target;

  @UiThread
  public MaintenanceGroupAdapter$HeaderHolder_ViewBinding(MaintenanceGroupAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.space, "field 'mSpace'", Space.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceGroupAdapter.HeaderHolder target = this.target;
    // A second unbind call fails here, because the first call already dropped the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDivider = null;
    target.mSpace = null;
  }
}
