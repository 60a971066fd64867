/*
 * Binds the health data screen's views to the fields of a HealthDataActivity and sends clicks on
 * eleven of them to its single onClick(View) method, which tells them apart by the view passed in.
 * The constructor looks up each view by id inside the given root, casts it to the field's type and
 * stores it. Views that take clicks are also kept in this class's own fields, so unbind can detach
 * their listeners later. unbind must run at most once, after the constructor, and clears both the
 * activity's fields and the kept click views.
 */
package com.ralnevex.main.function.healthdata.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

/**
 * 健康信息界面
 */
public class HealthDataActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets this to null, which also marks the
   * binding as cleared.
   */
  private HealthDataActivity target;

  /**
   * Clickable views are held here, apart from the activity's fields, so unbind can still remove
   * their listeners after it has nulled the activity's references.
   */
  private View backLeftView;

  private View submitView;

  private View headView;

  private View sexView;

  private View birthdayView;

  private View smokingView;

  private View drinkingView;

  private View sleepView;

  private View dietView;

  private View editTagsView;

  private View nameView;

  @UiThread
  public HealthDataActivity_ViewBinding(final HealthDataActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found once as a plain View and then cast to the field's type, so the
    // same instance serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBackLeft' and method 'onClick'");
    target.llBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'llBackLeft'", LinearLayout.class);
    backLeftView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before forwarding. Every clickable
    // view forwards to the same target.onClick, which must branch on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The title bar's edit button is bound to the field btSubmit, so on this screen it serves as
    // the submit button.
    view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btSubmit' and method 'onClick'");
    target.btSubmit = Utils.castView(view, R.id.bt_titlebar_edit, "field 'btSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_healthdata_head, "field 'ivHealthdataHead' and method 'onClick'");
    target.ivHealthdataHead = Utils.castView(view, R.id.iv_healthdata_head, "field 'ivHealthdataHead'", ImageView.class);
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivHealthdataHead_bg = Utils.findRequiredViewAsType(source, R.id.iv_healthdata_head_bg, "field 'ivHealthdataHead_bg'", ImageView.class);
    target.tvHealthdataName = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_name, "field 'tvHealthdataName'", TextView.class);
    target.tvHealthdataSex = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_sex, "field 'tvHealthdataSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_sex, "field 'rlHealthdataSex' and method 'onClick'");
    target.rlHealthdataSex = Utils.castView(view, R.id.rl_healthdata_sex, "field 'rlHealthdataSex'", RelativeLayout.class);
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHealthdataBirthday = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_birthday, "field 'tvHealthdataBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_birthday, "field 'rlHealthdataBirthday' and method 'onClick'");
    target.rlHealthdataBirthday = Utils.castView(view, R.id.rl_healthdata_birthday, "field 'rlHealthdataBirthday'", RelativeLayout.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHealthdataSmoking = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_smoking, "field 'tvHealthdataSmoking'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_smoking, "field 'rlHealthdataSmoking' and method 'onClick'");
    target.rlHealthdataSmoking = Utils.castView(view, R.id.rl_healthdata_smoking, "field 'rlHealthdataSmoking'", RelativeLayout.class);
    smokingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHealthdataDrinking = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_drinking, "field 'tvHealthdataDrinking'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_drinking, "field 'rlHealthdataDrinking' and method 'onClick'");
    target.rlHealthdataDrinking = Utils.castView(view, R.id.rl_healthdata_drinking, "field 'rlHealthdataDrinking'", RelativeLayout.class);
    drinkingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHealthdataSleep = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_sleep, "field 'tvHealthdataSleep'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_sleep, "field 'rlHealthdataSleep' and method 'onClick'");
    target.rlHealthdataSleep = Utils.castView(view, R.id.rl_healthdata_sleep, "field 'rlHealthdataSleep'", RelativeLayout.class);
    sleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHealthdataDiet = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_diet, "field 'tvHealthdataDiet'", TextView.class);
    // The diet row has two required text views, the main value and an extra line.
    target.tvHealthdataDietExt = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_dietext, "field 'tvHealthdataDietExt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_diet, "field 'rlHealthdataDiet' and method 'onClick'");
    target.rlHealthdataDiet = Utils.castView(view, R.id.rl_healthdata_diet, "field 'rlHealthdataDiet'", RelativeLayout.class);
    dietView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_healthdata_edittags, "field 'btHealthdataEdittags' and method 'onClick'");
    // The edit-tags view is cast only to TextView, so a Button or any other TextView subclass in
    // the layout also satisfies it.
    target.btHealthdataEdittags = Utils.castView(view, R.id.bt_healthdata_edittags, "field 'btHealthdataEdittags'", TextView.class);
    editTagsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tags list, the no-tags container and the scroll view are bound as fields only, with no
    // click listeners.
    target.rvHealthdataTags = Utils.findRequiredViewAsType(source, R.id.rv_healthdata_tags, "field 'rvHealthdataTags'", RecyclerView.class);
    target.llHealthdataNotags = Utils.findRequiredViewAsType(source, R.id.ll_healthdata_notags, "field 'llHealthdataNotags'", LinearLayout.class);
    target.svHealthdataMain = Utils.findRequiredViewAsType(source, R.id.sv_healthdata_main, "field 'svHealthdataMain'", NestedScrollView.class);
    // The name row gets a click listener but no activity field. unbind therefore has nothing to
    // null for it on the activity, yet still detaches its listener through nameView.
    view = Utils.findRequiredView(source, R.id.rl_healthdata_name, "method 'onClick'");
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local before clearing this.target lets the rest of the method null the
    // activity's fields. A second call then sees null and throws instead of running twice.
    HealthDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the view tree; the list mirrors the
    // fields assigned in the constructor.
    target.llBackLeft = null;
    target.tvTitle = null;
    target.btSubmit = null;
    target.ivHealthdataHead = null;
    target.ivHealthdataHead_bg = null;
    target.tvHealthdataName = null;
    target.tvHealthdataSex = null;
    target.rlHealthdataSex = null;
    target.tvHealthdataBirthday = null;
    target.rlHealthdataBirthday = null;
    target.tvHealthdataSmoking = null;
    target.rlHealthdataSmoking = null;
    target.tvHealthdataDrinking = null;
    target.rlHealthdataDrinking = null;
    target.tvHealthdataSleep = null;
    target.rlHealthdataSleep = null;
    target.tvHealthdataDiet = null;
    target.tvHealthdataDietExt = null;
    target.rlHealthdataDiet = null;
    target.btHealthdataEdittags = null;
    target.rvHealthdataTags = null;
    target.llHealthdataNotags = null;
    target.svHealthdataMain = null;

    // Removing the listeners stops the views from holding the anonymous listeners that capture the
    // activity. Each listener is cleared before its view reference is dropped.
    backLeftView.setOnClickListener(null);
    backLeftView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    headView.setOnClickListener(null);
    headView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    smokingView.setOnClickListener(null);
    smokingView = null;
    drinkingView.setOnClickListener(null);
    drinkingView = null;
    sleepView.setOnClickListener(null);
    sleepView = null;
    dietView.setOnClickListener(null);
    dietView = null;
    editTagsView.setOnClickListener(null);
    editTagsView = null;
    nameView.setOnClickListener(null);
    nameView = null;
  }
}
