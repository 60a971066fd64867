package com.ralnevex.vplm;

import android.content.Context;
import android.view.View;

/**
 * Pager layout whose items, spaced itemSpace pixels apart (negative overlaps them), shrink
 * towards minScale as they move one interval or more away from the centre.
 */
public class ScaleLayoutManager extends ViewPagerLayoutManager {

    private final int itemSpace;
    private float minScale = 0.8f;
    private boolean scaleEnabled = true;

    public ScaleLayoutManager(Context context, int itemSpace, int orientation) {
        super(context, orientation);
        this.itemSpace = itemSpace;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        requestLayout();
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        requestLayout();
    }

    @Override
    protected float setInterval() {
        return mDecoratedMeasurement + itemSpace;
    }

    @Override
    protected void setItemViewProperty(View itemView, float targetOffset) {
        float scale = 1f;
        if (scaleEnabled) {
            float fraction = Math.min(1f, Math.abs(targetOffset) / mInterval);
            scale = 1f - (1f - minScale) * fraction;
        }
        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
    }
}
