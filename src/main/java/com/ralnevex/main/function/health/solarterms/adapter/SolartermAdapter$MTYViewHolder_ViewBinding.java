/*
 * Fills an MTYViewHolder from its row view: the constructor finds the doctorName, doctorTitle,
 * name, content and goDoctorDetails text views and the img image view in source and assigns them
 * to the holder, while unbind drops the target and all six references.
 */
package com.ralnevex.main.function.health.solarterms.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SolartermAdapter$MTYViewHolder_ViewBinding implements Unbinder {
  private SolartermAdapter.MTYViewHolder target;

  @UiThread
  public SolartermAdapter$MTYViewHolder_ViewBinding(SolartermAdapter.MTYViewHolder target,
      View source) {
    this.target = target;

    // All six ids must exist in source with matching types, or the lookup throws before the holder
    // is usable.
    target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctorName, "field 'doctorName'", TextView.class);
    target.doctorTitle = Utils.findRequiredViewAsType(source, R.id.doctorTitle, "field 'doctorTitle'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.goDoctorDetails = Utils.findRequiredViewAsType(source, R.id.goDoctorDetails, "field 'goDoctorDetails'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SolartermAdapter.MTYViewHolder target = this.target;
    // Only the first unbind passes; later calls see target cleared and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doctorName = null;
    target.doctorTitle = null;
    target.name = null;
    target.content = null;
    target.goDoctorDetails = null;
    target.img = null;
  }
}
