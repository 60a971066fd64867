/*
 * Binds the activity's views from its layout and wires the back button's click to the activity's
 * OnClick handler through a debouncing listener. unbind reverses every assignment and may run only
 * once, since a second call throws.
 */
package com.ralnevex.main.function.health.expertdoctor.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ExpertDetailActivity_ViewBinding implements Unbinder {
    private ExpertDetailActivity target;

    /**
     * Kept so that unbind can remove the click listener installed on it.
     */
    private View backLeftView;

    @UiThread
    public ExpertDetailActivity_ViewBinding(final ExpertDetailActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'mBackLeft' and method 'OnClick'");
        target.mBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'mBackLeft'", LinearLayout.class);
        backLeftView = view;
        // DebouncingOnClickListener forwards a click to doClick and drops further clicks that
        // arrive too soon after it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mRvExpertExpert = Utils.findRequiredViewAsType(source, R.id.rv_expert_expert, "field 'mRvExpertExpert'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExpertDetailActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackLeft = null;
        target.mTvTitle = null;
        target.mRvExpertExpert = null;
        target.mRefreshLayout = null;

        // Clearing the listener drops the anonymous listener's reference to the activity.
        backLeftView.setOnClickListener(null);
        backLeftView = null;
    }
}
