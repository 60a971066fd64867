package com.ralnevex.vplm;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gallery pager layout: items turn about the axis across the layout direction by up to angle
 * degrees and fade from maxAlpha (centre) to minAlpha as they move one interval away; with
 * rotateFromEdge they turn about the edge facing the centre. The builder and the elevation hook
 * keep their short names (a, u, s, t, ay, bL) as the callers use them.
 */
public class GalleryLayoutManager extends ViewPagerLayoutManager {

    private final int itemSpace;
    private final float angle;
    private final float maxAlpha;
    private final float minAlpha;
    private final boolean rotateFromEdge;

    public GalleryLayoutManager(a builder) {
        super(builder.context, builder.orientation);
        this.itemSpace = builder.itemSpace;
        this.angle = builder.angle;
        this.maxAlpha = builder.maxAlpha;
        this.minAlpha = builder.minAlpha;
        this.rotateFromEdge = builder.rotateFromEdge;
    }

    @Override
    protected float setInterval() {
        return mDecoratedMeasurement + itemSpace;
    }

    @Override
    protected void setItemViewProperty(View itemView, float targetOffset) {
        float fraction = Math.max(-1f, Math.min(1f, targetOffset / mInterval));
        float rotation = angle * fraction;
        boolean vertical = mOrientation == RecyclerView.VERTICAL;
        if (vertical) {
            if (rotateFromEdge) {
                itemView.setPivotY(targetOffset < 0 ? itemView.getHeight() : 0);
            }
            itemView.setRotationX(-rotation);
        } else {
            if (rotateFromEdge) {
                itemView.setPivotX(targetOffset < 0 ? itemView.getWidth() : 0);
            }
            itemView.setRotationY(rotation);
        }
        itemView.setAlpha(maxAlpha - (maxAlpha - minAlpha) * Math.abs(fraction));
        itemView.setElevation(a(itemView, targetOffset));
    }

    /**
     * Elevation of an item placed targetOffset from the centre; none by default.
     */
    protected float a(View itemView, float targetOffset) {
        return 0;
    }

    /**
     * Builder: a(context, itemSpace), then u = angle, s = max alpha, t = min alpha,
     * ay = rotate from edge, bL = orientation.
     */
    public static class a {
        private final Context context;
        private final int itemSpace;
        private float angle = 30f;
        private float maxAlpha = 1f;
        private float minAlpha = 1f;
        private boolean rotateFromEdge;
        private int orientation = RecyclerView.HORIZONTAL;

        public a(Context context, int itemSpace) {
            this.context = context;
            this.itemSpace = itemSpace;
        }

        public a u(float angle) {
            this.angle = angle;
            return this;
        }

        public a s(float maxAlpha) {
            this.maxAlpha = maxAlpha;
            return this;
        }

        public a t(float minAlpha) {
            this.minAlpha = minAlpha;
            return this;
        }

        public a ay(boolean rotateFromEdge) {
            this.rotateFromEdge = rotateFromEdge;
            return this;
        }

        public a bL(int orientation) {
            this.orientation = orientation;
            return this;
        }
    }
}
