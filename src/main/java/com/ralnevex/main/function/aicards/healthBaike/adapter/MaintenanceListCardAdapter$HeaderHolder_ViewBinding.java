/*
 * ButterKnife binding for the adapter's header holder. The constructor looks up the required title
 * view in the row and stores it in mTitle. unbind clears that field and the target, and a second
 * unbind throws.
 */
package com.ralnevex.main.function.aicards.healthBaike.adapter;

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
  public MaintenanceListCardAdapter$HeaderHolder_ViewBinding(MaintenanceListCardAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    // Binding fails with the quoted field name if the row has no R.id.title view of type TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceListCardAdapter.HeaderHolder target = this.target;
    // target is nulled on the first unbind, so any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
