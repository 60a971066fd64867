/*
 * Connects the search screen's views and click handlers from a root view, then releases them on
 * unbind. The constructor finds each required view by id, casts it into the activity's fields, and
 * sends clicks on the back, search-icon and mic views through a debouncing listener to the
 * activity's onClick. unbind sets those fields to null and removes the three click listeners. It
 * works once, and a second call throws.
 */
package com.ralnevex.main.function.health.search.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommonSearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the binding as already cleared.
   */
  private CommonSearchActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View viewBackLeft;

  private View viewMic;

  private View viewSearchIcon;

  @UiThread
  public CommonSearchActivity_ViewBinding(final CommonSearchActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not found under source; the description names the field and method for
    // the error message.
    view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'll_back_left' and method 'onClick'");
    target.ll_back_left = Utils.castView(view, R.id.ll_back_left, "field 'll_back_left'", LinearLayout.class);
    viewBackLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_healthinfo = Utils.findRequiredViewAsType(source, R.id.et_healthinfo, "field 'et_healthinfo'", EditText.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rv_commonsearch = Utils.findRequiredViewAsType(source, R.id.rv_commonsearch, "field 'rv_commonsearch'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_healthinfo_searchicon, "field 'iv_healthinfo_searchicon' and method 'onClick'");
    target.iv_healthinfo_searchicon = Utils.castView(view, R.id.iv_healthinfo_searchicon, "field 'iv_healthinfo_searchicon'", ImageView.class);
    viewSearchIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rl_scrollcontent = Utils.findRequiredViewAsType(source, R.id.rl_scrollcontent, "field 'rl_scrollcontent'", RelativeLayout.class);
    target.ll_top_commonsearch = Utils.findRequiredViewAsType(source, R.id.ll_top_commonsearch, "field 'll_top_commonsearch'", LinearLayout.class);
    target.tv_top_commonsearch = Utils.findRequiredViewAsType(source, R.id.tv_top_commonsearch, "field 'tv_top_commonsearch'", TextView.class);
    target.vMain = Utils.findRequiredView(source, R.id.rl_commonsearch_main, "field 'vMain'");
    // The mic view has no field in the activity, so it is looked up only to attach its click
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_healthinfo_mic, "method 'onClick'");
    viewMic = view;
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
    CommonSearchActivity target = this.target;
    // Clearing target before the fields makes a second unbind fail here instead of touching nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_back_left = null;
    target.tv_title = null;
    target.et_healthinfo = null;
    target.mRefreshLayout = null;
    target.rv_commonsearch = null;
    target.iv_healthinfo_searchicon = null;
    target.rl_scrollcontent = null;
    target.ll_top_commonsearch = null;
    target.tv_top_commonsearch = null;
    target.vMain = null;

    // Removing the listeners stops the views from calling back into the activity once the binding
    // is cleared.
    viewBackLeft.setOnClickListener(null);
    viewBackLeft = null;
    viewSearchIcon.setOnClickListener(null);
    viewSearchIcon = null;
    viewMic.setOnClickListener(null);
    viewMic = null;
  }
}
