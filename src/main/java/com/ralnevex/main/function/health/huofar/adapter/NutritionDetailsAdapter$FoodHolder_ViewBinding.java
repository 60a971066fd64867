/*
 * Attaches a NutritionDetailsAdapter.FoodHolder to its item views: the constructor looks up the
 * food name text, image and tag FlowLayout by id and stores them in the holder's fields. Unbind
 * nulls those fields and drops the holder reference.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.flowlayout.FlowLayout;
import com.ralnevex.main.R;

public class NutritionDetailsAdapter$FoodHolder_ViewBinding implements Unbinder {
    private NutritionDetailsAdapter.FoodHolder foodHolder;

    @UiThread
    public NutritionDetailsAdapter$FoodHolder_ViewBinding(NutritionDetailsAdapter.FoodHolder foodHolder, View source) {
        this.foodHolder = foodHolder;
        // Each lookup throws IllegalStateException naming the field if the id is missing or the
        // view is not of the requested class.
        foodHolder.mName = Utils.findRequiredViewAsType(source, R.id.food_title, "field 'mName'", TextView.class);
        foodHolder.mImage = Utils.findRequiredViewAsType(source, R.id.food_img, "field 'mImage'", ImageView.class);
        foodHolder.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.food_tags, "field 'mFlowLayout'", FlowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NutritionDetailsAdapter.FoodHolder holder = this.foodHolder;
        if (holder == null) {
            // Reached only on a repeated unbind, because the first one nulls the stored holder.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.foodHolder = null;
            holder.mName = null;
            holder.mImage = null;
            holder.mFlowLayout = null;
        }
    }
}
