/*
 * Binds the nickname screen's back row, title, edit button and text field to
 * HealthDataNameActivity's fields. Clicks on the back row and the edit button are sent to its
 * onClick(View). unbind clears those fields and detaches both listeners, and may be called only
 * once.
 */
package com.ralnevex.main.function.healthdata.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

/**
 * 昵称修改界面
 */
public class HealthDataNameActivity_ViewBinding implements Unbinder {
  private HealthDataNameActivity target;

  /**
   * Kept so unbind can remove the listener after the activity's field has been nulled.
   */
  private View backLeftView;

  private View titlebarEditView;

  @UiThread
  public HealthDataNameActivity_ViewBinding(final HealthDataNameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so all four views must exist in the
    // layout.
    view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBackLeft' and method 'onClick'");
    target.llBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'llBackLeft'", LinearLayout.class);
    backLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btTitlebarEdit' and method 'onClick'");
    target.btTitlebarEdit = Utils.castView(view, R.id.bt_titlebar_edit, "field 'btTitlebarEdit'", Button.class);
    titlebarEditView = view;
    // Both listeners call the same onClick, which tells the back row from the save button by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etHealthdatanameName = Utils.findRequiredViewAsType(source, R.id.et_healthdataname_name, "field 'etHealthdatanameName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthDataNameActivity target = this.target;
    // A second call finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackLeft = null;
    target.tvTitle = null;
    target.btTitlebarEdit = null;
    target.etHealthdatanameName = null;

    backLeftView.setOnClickListener(null);
    backLeftView = null;
    titlebarEditView.setOnClickListener(null);
    titlebarEditView = null;
  }
}
