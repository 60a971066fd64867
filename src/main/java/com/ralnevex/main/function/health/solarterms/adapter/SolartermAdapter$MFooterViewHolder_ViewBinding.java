/*
 * Gives an MFooterViewHolder its footer layout: the constructor finds the ll_item_solarterm_footer
 * LinearLayout in source and stores it in ll_header_title, and unbind clears that field.
 */
package com.ralnevex.main.function.health.solarterms.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SolartermAdapter$MFooterViewHolder_ViewBinding implements Unbinder {
  private SolartermAdapter.MFooterViewHolder target;

  @UiThread
  public SolartermAdapter$MFooterViewHolder_ViewBinding(SolartermAdapter.MFooterViewHolder target,
      View source) {
    this.target = target;

    target.ll_header_title = Utils.findRequiredViewAsType(source, R.id.ll_item_solarterm_footer, "field 'll_header_title'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SolartermAdapter.MFooterViewHolder target = this.target;
    // Clearing target before the field means a repeat unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_header_title = null;
  }
}
