/*
 * Wires the content text, the image and two Space views of a TiaoyangDetailsAdapter.StepHolder
 * from its item view, and nulls them on unbind. StepHolder.bind switches between the two spaces,
 * so both must exist in the layout.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class TiaoyangDetailsAdapter$StepHolder_ViewBinding implements Unbinder {
  private TiaoyangDetailsAdapter.StepHolder target;

  @UiThread
  public TiaoyangDetailsAdapter$StepHolder_ViewBinding(TiaoyangDetailsAdapter.StepHolder target,
      View source) {
    this.target = target;

    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    // Both spaces are required and typed as Space, so replacing either one with another widget in
    // the step layout makes this lookup throw.
    target.mBigSpace = Utils.findRequiredViewAsType(source, R.id.bigSpace, "field 'mBigSpace'", Space.class);
    target.mSmallSpace = Utils.findRequiredViewAsType(source, R.id.smallSpace, "field 'mSmallSpace'", Space.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TiaoyangDetailsAdapter.StepHolder target = this.target;
    // Only the first unbind passes, because target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mImage = null;
    target.mBigSpace = null;
    target.mSmallSpace = null;
  }
}
