/*
 * Binds MainDebugActivity's views and click handling through ButterKnife's Utils: the constructor
 * looks up each required view by id, casts it into the matching activity field, and gives each
 * clickable view a DebouncingOnClickListener that forwards to the activity's onClick. unbind
 * undoes this once, clearing the activity's view fields and detaching every listener; a second
 * call throws.
 */
package com.ralnevex.main.function.debug.activity;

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
import com.ralnevex.widget.switchbutton.SwitchButton;

public class MainDebugActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private MainDebugActivity target;

  /**
   * These view fields keep each clickable view so unbind can remove its listener even after the
   * activity's fields are nulled; several of them, such as the export button, have no activity
   * field at all.
   */
  private View viewAllExpert;

  private View viewBackLeft;

  private View viewExportDb;

  private View viewAllInfos;

  private View viewSilentPermission;

  private View viewSubmit;

  private View viewShowStepData;

  private View viewTestBugly;

  private View viewTestX5;

  @UiThread
  public MainDebugActivity_ViewBinding(final MainDebugActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the description string names
    // the field and method used in that error.
    view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBackLeft' and method 'onClick'");
    target.llBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'llBackLeft'", LinearLayout.class);
    viewBackLeft = view;
    // DebouncingOnClickListener drops clicks that arrive right after a handled one, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are looked up and cast in a single call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.bt_titlebar_edit, "field 'btnSubmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etPopSetstepNum = Utils.findRequiredViewAsType(source, R.id.et_pop_setstep_num, "field 'etPopSetstepNum'", EditText.class);
    // This field is bound like the rest, so the layout must contain its id as well.
    target.etPopSetstepWeather = Utils.findRequiredViewAsType(source, R.id.et_pop_setstep_weather, "field 'etPopSetstepWeather'", EditText.class);
    target.etFeedsGroupType = Utils.findRequiredViewAsType(source, R.id.et_feeds_group_type, "field 'etFeedsGroupType'", EditText.class);
    target.sbSwitchNav = Utils.findRequiredViewAsType(source, R.id.sb_switch_nav, "field 'sbSwitchNav'", SwitchButton.class);
    // These buttons have no activity field, so only the listener and the saved view are set.
    view = Utils.findRequiredView(source, R.id.btn_export_db, "method 'onClick'");
    viewExportDb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_all_expert, "method 'onClick'");
    viewAllExpert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_all_infos, "method 'onClick'");
    viewAllInfos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.showStepData, "method 'onClick'");
    viewShowStepData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.testBugly, "method 'onClick'");
    viewTestBugly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.testX5, "method 'onClick'");
    viewTestX5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Every listener calls the same onClick, which tells the buttons apart by view id.
    view = Utils.findRequiredView(source, R.id.openSilentPermissionActivity, "method 'onClick'");
    viewSilentPermission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainDebugActivity target = this.target;
    // Reading and nulling target first makes a repeated unbind fail fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the view tree.
    target.llBackLeft = null;
    target.tvTitle = null;
    target.mTvLocation = null;
    target.btnSubmit = null;
    target.etPopSetstepNum = null;
    target.etPopSetstepWeather = null;
    target.etFeedsGroupType = null;
    target.sbSwitchNav = null;

    // Each listener holds the final target reference, so detaching it stops clicks from reaching
    // the activity after unbind.
    viewBackLeft.setOnClickListener(null);
    viewBackLeft = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewExportDb.setOnClickListener(null);
    viewExportDb = null;
    viewAllExpert.setOnClickListener(null);
    viewAllExpert = null;
    viewAllInfos.setOnClickListener(null);
    viewAllInfos = null;
    viewShowStepData.setOnClickListener(null);
    viewShowStepData = null;
    viewTestBugly.setOnClickListener(null);
    viewTestBugly = null;
    viewTestX5.setOnClickListener(null);
    viewTestX5 = null;
    viewSilentPermission.setOnClickListener(null);
    viewSilentPermission = null;
  }
}
