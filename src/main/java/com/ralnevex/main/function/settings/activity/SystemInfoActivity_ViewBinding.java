/*
 * Links SystemInfoActivity's back area, title, content container and content text to views in the
 * given root, and sends clicks on the back area and title to the activity's onClick. unbind clears
 * the fields and both click listeners.
 */
package com.ralnevex.main.function.settings.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SystemInfoActivity_ViewBinding implements Unbinder {
    private SystemInfoActivity target;

    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View backLeftView;
    private View titleView;

    @UiThread
    public SystemInfoActivity_ViewBinding(final SystemInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, naming the field and method in the error.
        view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'mLlBackLeft' and method 'onClick'");
        target.mLlBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'mLlBackLeft'", LinearLayout.class);
        backLeftView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before onClick sees them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClick'");
        target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The content container stays a plain View, because it only serves as the loading target.
        target.mSlContent = Utils.findRequiredView(source, R.id.sl_content, "field 'mSlContent'");
        target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemInfoActivity target = this.target;
        // A second unbind call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlBackLeft = null;
        target.mTvTitle = null;
        target.mSlContent = null;
        target.mContent = null;

        // Clearing the listeners ends the views' references to the activity.
        backLeftView.setOnClickListener(null);
        backLeftView = null;
        titleView.setOnClickListener(null);
        titleView = null;
    }
}
