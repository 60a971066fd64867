/*
 * Attaches a NutritionDetailsAdapter.MenuHolder to its item views: the constructor finds the name
 * text, image and tag container by id and stores them in the holder's fields. Unbind nulls those
 * three fields and the stored holder.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class NutritionDetailsAdapter$MenuHolder_ViewBinding implements Unbinder {
    private NutritionDetailsAdapter.MenuHolder menuHolder;

    @UiThread
    public NutritionDetailsAdapter$MenuHolder_ViewBinding(NutritionDetailsAdapter.MenuHolder menuHolder, View source) {
        this.menuHolder = menuHolder;
        menuHolder.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        menuHolder.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        // A missing id, or a view that is not of the requested class, makes the lookup throw
        // IllegalStateException naming the field.
        menuHolder.mContainer = Utils.findRequiredViewAsType(source, R.id.tag_container, "field 'mContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NutritionDetailsAdapter.MenuHolder holder = this.menuHolder;
        // Only a repeated unbind gets here, since the first one nulls the holder reference.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.menuHolder = null;
            holder.mName = null;
            holder.mImage = null;
            holder.mContainer = null;
        }
    }
}
