/*
 * Binds the fragment's three view fields from its inflated layout and clears them again, following
 * the ButterKnife view-binding pattern. The constructor throws through findRequiredView when a
 * view id is missing from the layout. unbind nulls the fields and may run only once; a second call
 * throws IllegalStateException.
 */
package com.ralnevex.main.function.health.healthnews.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HealthMsgListFragment_ViewBinding implements Unbinder {
  private HealthMsgListFragment target;

  @UiThread
  public HealthMsgListFragment_ViewBinding(HealthMsgListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.v_holding = Utils.findRequiredView(source, R.id.v_holding, "field 'v_holding'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthMsgListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind is caught by the null check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.v_holding = null;
  }
}
