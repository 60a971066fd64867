/*
 * Links BirthdayActivity's two buttons and three wheels to views in the given root, and sends both
 * button clicks to the activity's onClick. unbind clears those fields and the click listeners
 * again.
 */
package com.ralnevex.main.function.settings.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.widget.datewheel.WheelView;

public class BirthdayActivity_ViewBinding implements Unbinder {
  private BirthdayActivity target;

  /**
   * The button views are kept so that unbind can remove their click listeners.
   */
  private View cancelButtonView;
  private View sureButtonView;

  @UiThread
  public BirthdayActivity_ViewBinding(final BirthdayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description names the field and method
    // in the error.
    view = Utils.findRequiredView(source, R.id.bt_guidebirthday_cancel, "field 'btGuidebirthdayCancel' and method 'onClick'");
    target.btGuidebirthdayCancel = Utils.castView(view, R.id.bt_guidebirthday_cancel, "field 'btGuidebirthdayCancel'", Button.class);
    cancelButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_guidebirthday_sure, "field 'btGuidebirthdaySure' and method 'onClick'");
    target.btGuidebirthdaySure = Utils.castView(view, R.id.bt_guidebirthday_sure, "field 'btGuidebirthdaySure'", Button.class);
    sureButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Wheels are bound by type only, with no click handling.
    target.wvYear = Utils.findRequiredViewAsType(source, R.id.wv_guidebirthday_year, "field 'wvYear'", WheelView.class);
    target.wvMonth = Utils.findRequiredViewAsType(source, R.id.wv_guidebirthday_month, "field 'wvMonth'", WheelView.class);
    target.wvDay = Utils.findRequiredViewAsType(source, R.id.wv_guidebirthday_day, "field 'wvDay'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayActivity target = this.target;
    // A second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btGuidebirthdayCancel = null;
    target.btGuidebirthdaySure = null;
    target.wvYear = null;
    target.wvMonth = null;
    target.wvDay = null;

    // Removing the listeners ends the views' references to the activity.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    sureButtonView.setOnClickListener(null);
    sureButtonView = null;
  }
}
