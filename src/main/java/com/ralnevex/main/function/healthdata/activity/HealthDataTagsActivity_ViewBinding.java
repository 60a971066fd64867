/*
 * Butter Knife binding for HealthDataTagsActivity: the constructor finds the save button and the
 * tag grid in the source view and assigns them to the activity's fields. Clicks on the save button
 * are forwarded to onClick through a debouncing listener. unbind clears the fields and the
 * listener and may be called only once.
 */
package com.ralnevex.main.function.healthdata.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class HealthDataTagsActivity_ViewBinding implements Unbinder {
    private HealthDataTagsActivity target;

    /**
     * Keeps the save button so unbind can detach its click listener.
     */
    private View view;

    @UiThread
    public HealthDataTagsActivity_ViewBinding(HealthDataTagsActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_pop_healthdata_tags_save, "field 'mTvPopHealthDataTagsSave' and method 'onClick'");
        target.mTvPopHealthDataTagsSave = Utils.castView(view, R.id.tv_pop_healthdata_tags_save, "field 'mTvPopHealthDataTagsSave'", TextView.class);
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.mRvPopHealthDataTags = Utils.findRequiredViewAsType(source, R.id.rv_pop_healthdata_tags, "field 'mRvPopHealthDataTags'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HealthDataTagsActivity target = this.target;
        // A second unbind fails here, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mTvPopHealthDataTagsSave = null;
        target.mRvPopHealthDataTags = null;

        // Detaching the listener stops a late click from reaching the unbound activity.
        view.setOnClickListener(null);
        view = null;
    }
}
