/*
 * Binds TiaoyangDetailsActivity's title views, list, loading target and back button, and routes
 * back clicks to onBackPressed. unbind clears every bound field and the listener, and may run only
 * once.
 */
package com.ralnevex.main.function.health.huofar.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class TiaoyangDetailsActivity_ViewBinding implements Unbinder {
    private TiaoyangDetailsActivity target;

    private View backView;

    @UiThread
    public TiaoyangDetailsActivity_ViewBinding(final TiaoyangDetailsActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails if the layout lacks the id or the view has the wrong type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mRlRealTitle = Utils.findRequiredViewAsType(source, R.id.rl_real_title, "field 'mRlRealTitle'", RelativeLayout.class);
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mTitleBg = Utils.findRequiredView(source, R.id.title_bg, "field 'mTitleBg'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTarget = Utils.findRequiredView(source, R.id.target, "field 'mTarget'");
        // Back taps go through a debouncing listener, so repeated taps in quick succession call
        // onBackPressed once.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPressed'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TiaoyangDetailsActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding its views after unbinding.
        target.mTvTitle = null;
        target.mRlRealTitle = null;
        target.mDivider = null;
        target.mTitleBg = null;
        target.mRecyclerView = null;
        target.mTarget = null;

        // Clearing the listener drops its hold on the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
