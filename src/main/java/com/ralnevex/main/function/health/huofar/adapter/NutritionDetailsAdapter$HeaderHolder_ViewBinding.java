/*
 * Attaches a NutritionDetailsAdapter.HeaderHolder to its header item views: the constructor finds
 * the title, image, brief text and divider by id and writes them into the holder. Unbind reverses
 * this by nulling the same four fields and the stored holder reference.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class NutritionDetailsAdapter$HeaderHolder_ViewBinding implements Unbinder {
    private NutritionDetailsAdapter.HeaderHolder headerHolder;

    @UiThread
    public NutritionDetailsAdapter$HeaderHolder_ViewBinding(NutritionDetailsAdapter.HeaderHolder headerHolder, View source) {
        this.headerHolder = headerHolder;
        // A missing id, or a view of another class than the one requested, throws
        // IllegalStateException naming the field.
        headerHolder.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        headerHolder.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        headerHolder.mBiref = Utils.findRequiredViewAsType(source, R.id.biref, "field 'mBiref'", TextView.class);
        // The divider is fetched as a plain View, so any view type with this id is accepted.
        headerHolder.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        NutritionDetailsAdapter.HeaderHolder holder = this.headerHolder;
        if (holder == null) {
            // The first unbind nulls the holder reference, so any later unbind throws here.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.headerHolder = null;
            holder.mTitle = null;
            holder.mImage = null;
            holder.mBiref = null;
            holder.mDivider = null;
        }
    }
}
