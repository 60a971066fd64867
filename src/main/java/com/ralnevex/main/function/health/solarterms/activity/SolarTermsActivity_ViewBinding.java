/*
 * Binds SolarTermsActivity's annotated views from the inflated layout and wires the back icon to
 * onBackPressed through a debouncing click listener. The constructor fills the four fields; each
 * view is required, so a missing id fails at bind time. unbind may be called at most once and
 * undoes both the fields and the click listener.
 */
package com.ralnevex.main.function.health.solarterms.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SolarTermsActivity_ViewBinding implements Unbinder {
    private SolarTermsActivity target;

    /**
     * Kept so that unbind can detach the listener it set on the back icon.
     */
    private View backView;

    @UiThread
    public SolarTermsActivity_ViewBinding(final SolarTermsActivity target, View source) {
        this.target = target;

        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
        View view;
        // The description string is used only in the error message when the view is missing.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onBackPressed'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
        target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.fl_webview_container, "field 'mWebViewContainer'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SolarTermsActivity target = this.target;
        // target is cleared first, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackground = null;
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mWebViewContainer = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
