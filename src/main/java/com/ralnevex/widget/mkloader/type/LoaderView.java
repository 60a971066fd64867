package com.ralnevex.widget.mkloader.type;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.ralnevex.widget.mkloader.callback.InvalidateListener;

/**
 * Base of the loader animations drawn by MKFishSpinnerLoader: holds the size, centre and colour
 * given by the host view, and the listener that asks the host to redraw. A loader with no
 * listener counts as detached.
 */
public abstract class LoaderView {

    private static final int DESIRED_SIZE = 150;

    protected int width;
    protected int height;
    protected PointF center = new PointF();
    protected int color;
    protected InvalidateListener invalidateListener;

    public abstract void initializeObjects();

    public abstract void setUpAnimation();

    public abstract void draw(Canvas canvas);

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.center.set(width / 2.0f, height / 2.0f);
    }

    public int getDesiredWidth() {
        return DESIRED_SIZE;
    }

    public int getDesiredHeight() {
        return DESIRED_SIZE;
    }

    public void setInvalidateListener(InvalidateListener invalidateListener) {
        this.invalidateListener = invalidateListener;
    }

    public boolean isDetached() {
        return invalidateListener == null;
    }

    public void onDetach() {
        invalidateListener = null;
    }
}
