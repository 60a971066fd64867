/*
 * Attaches a NutritionDetailsAdapter.ContentHolder to the views of its inflated item layout and
 * later detaches it. The constructor looks up the divider, title, content text and title group by
 * id and writes them into the holder's fields for its bind code to use. Unbind clears those fields
 * and the stored holder reference.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class NutritionDetailsAdapter$ContentHolder_ViewBinding implements Unbinder {
    private NutritionDetailsAdapter.ContentHolder contentHolder;

    @UiThread
    public NutritionDetailsAdapter$ContentHolder_ViewBinding(NutritionDetailsAdapter.ContentHolder contentHolder, View source) {
        this.contentHolder = contentHolder;
        // findRequiredView throws IllegalStateException naming the field when the id is absent, so
        // a layout missing any of these ids fails while the holder is being created.
        contentHolder.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        contentHolder.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        contentHolder.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
        contentHolder.mTitleGroup = Utils.findRequiredViewAsType(source, R.id.title_group, "field 'mTitleGroup'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NutritionDetailsAdapter.ContentHolder holder = this.contentHolder;
        if (holder == null) {
            // The holder reference is nulled on the first unbind, so a second call lands here and
            // throws.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.contentHolder = null;
            holder.mDivider = null;
            holder.mTitle = null;
            holder.mContent = null;
            holder.mTitleGroup = null;
        }
    }
}
