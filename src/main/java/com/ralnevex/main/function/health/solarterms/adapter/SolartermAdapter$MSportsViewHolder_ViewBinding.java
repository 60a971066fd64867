/*
 * Binds an MSportsViewHolder to its row: the constructor stores the title, content and doExercise
 * text views and the img image view found in source, and unbind nulls all four and the target so
 * the holder stops referencing the views.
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

public class SolartermAdapter$MSportsViewHolder_ViewBinding implements Unbinder {
  private SolartermAdapter.MSportsViewHolder target;

  @UiThread
  public SolartermAdapter$MSportsViewHolder_ViewBinding(SolartermAdapter.MSportsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if source lacks the id or the view has another type, using the quoted
    // field name in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.doExercise = Utils.findRequiredViewAsType(source, R.id.doExercise, "field 'doExercise'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SolartermAdapter.MSportsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.doExercise = null;
    target.img = null;
  }
}
