/*
 * Binds NumberPickerActivity's wheel view and its confirm button, and routes confirm clicks to
 * onClick. unbind releases these references and may run only once.
 */
package com.ralnevex.main.function.health.huofar.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.widget.datewheel.WheelView;

public class NumberPickerActivity_ViewBinding implements Unbinder {
    private NumberPickerActivity target;

    private View confirmView;

    @UiThread
    public NumberPickerActivity_ViewBinding(final NumberPickerActivity target, View source) {
        this.target = target;

        View view;
        // Fails if the layout has no view with this id or its type differs.
        target.mWheelView = Utils.findRequiredViewAsType(source, R.id.wheelView, "field 'mWheelView'", WheelView.class);
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
        confirmView = view;
        // A debouncing listener drops clicks repeated in quick succession, so setResult and finish
        // are not run twice.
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
        NumberPickerActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWheelView = null;

        // Removing the listener drops the click handler's hold on the activity.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
