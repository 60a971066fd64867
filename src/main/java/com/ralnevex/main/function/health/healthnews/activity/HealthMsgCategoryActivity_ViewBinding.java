/*
 * Connects the views in HealthMsgCategoryActivity's inflated layout to its fields and sends clicks
 * from six views to its single onClick, which branches on the view id. The constructor looks up
 * each id in source, casts it to the field's type and sets a DebouncingOnClickListener. unbind
 * undoes this by clearing the fields and removing the listeners, and it can run only once per
 * binding.
 */
package com.ralnevex.main.function.health.healthnews.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class HealthMsgCategoryActivity_ViewBinding implements Unbinder {
  private HealthMsgCategoryActivity target;

  /**
   * Click-bound views are kept here so unbind can remove their listeners; the mic and search icon
   * views have no field on the activity and are held only here.
   */
  private View backView;

  private View editView;

  private View healthInfoView;

  private View micView;

  private View diseasesView;

  private View searchIconView;

  @UiThread
  public HealthMsgCategoryActivity_ViewBinding(final HealthMsgCategoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.rlHealthTag = Utils.findRequiredViewAsType(source, R.id.rl_health_tags, "field 'rlHealthTag'", RecyclerView.class);
    target.flFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fl_fragment_container, "field 'flFragmentContainer'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the field, and also
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBack' and method 'onClick'");
    target.llBack = Utils.castView(view, R.id.ll_back_left, "field 'llBack'", LinearLayout.class);
    backView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, then forwards it to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btEdit' and method 'onClick'");
    target.btEdit = Utils.castView(view, R.id.bt_titlebar_edit, "field 'btEdit'", Button.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Kept as a plain View, so no cast is needed; it is the loading target.
    target.ll_content_root = Utils.findRequiredView(source, R.id.ll_content_root, "field 'll_content_root'");
    view = Utils.findRequiredView(source, R.id.tv_healthinfo, "field 'tv_healthinfo' and method 'onClick'");
    target.tv_healthinfo = Utils.castView(view, R.id.tv_healthinfo, "field 'tv_healthinfo'", TextView.class);
    healthInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_healthinfo = Utils.findRequiredViewAsType(source, R.id.et_healthinfo, "field 'et_healthinfo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_health_diseases, "field 'll_health_diseases' and method 'onClick'");
    target.ll_health_diseases = Utils.castView(view, R.id.ll_health_diseases, "field 'll_health_diseases'", LinearLayout.class);
    diseasesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The mic and search icon are bound only for clicks, so their lookup message names just the
    // method.
    view = Utils.findRequiredView(source, R.id.ll_healthinfo_mic, "method 'onClick'");
    micView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_healthinfo_searchicon, "method 'onClick'");
    searchIconView = view;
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
    HealthMsgCategoryActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a failure partway through still marks this
    // binding as used.
    this.target = null;

    target.rlHealthTag = null;
    target.flFragmentContainer = null;
    target.tvTitle = null;
    target.llBack = null;
    target.btEdit = null;
    target.ll_content_root = null;
    target.tv_healthinfo = null;
    target.et_healthinfo = null;
    target.ll_health_diseases = null;

    // Removing each listener drops the views' hold on the activity through target.
    backView.setOnClickListener(null);
    backView = null;
    editView.setOnClickListener(null);
    editView = null;
    healthInfoView.setOnClickListener(null);
    healthInfoView = null;
    diseasesView.setOnClickListener(null);
    diseasesView = null;
    micView.setOnClickListener(null);
    micView = null;
    searchIconView.setOnClickListener(null);
    searchIconView = null;
  }
}
