/*
 * Custom view that shows a spinner of circles and hands the geometry, animation and drawing to a
 * FishSpinner held as a LoaderView. XML attributes set the circle count, radius and color at
 * construction. Layout gives the loader its size and starts the animation, and the loader calls
 * reDraw to invalidate the view. Detaching tells the loader to stop, and reattaching registers
 * this view again as its redraw target.
 */
package com.ralnevex.widget.mkloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevex.main.R;
import com.ralnevex.widget.mkloader.callback.InvalidateListener;
import com.ralnevex.widget.mkloader.type.FishSpinner;
import com.ralnevex.widget.mkloader.type.LoaderView;

public class MKFishSpinnerLoader extends View implements InvalidateListener {

    private LoaderView loaderView;

    public MKFishSpinnerLoader(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public MKFishSpinnerLoader(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public MKFishSpinnerLoader(Context context,
                               AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    // Initialize view
    private void initialize(Context context,
                            AttributeSet attrs,
                            int defStyle) {
        // When the XML sets none, the attributes default to radius 0, zero circles and white; the
        // TypedArray is recycled once the three values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.br_lib_widget_MKLoader);

        // Radius
        int radius = ta.getDimensionPixelSize(
                R.styleable.br_lib_widget_MKLoader_mk_radius, 0);
        int number = ta.getInteger(
                R.styleable.br_lib_widget_MKLoader_mk_number_of_circle,
                0);
        loaderView = new FishSpinner(number, radius);

        loaderView.setColor(ta.getColor(R.styleable.br_lib_widget_MKLoader_mk_color,
                Color.parseColor("#ffffff")));

        ta.recycle();
    }

    // Return view size
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // resolveSize uses the loader's desired size unless the parent's spec forces an exact size
        // or caps it lower.
        setMeasuredDimension(
                resolveSize(loaderView.getDesiredWidth(),
                widthMeasureSpec),
                resolveSize(loaderView.getDesiredHeight(),
                heightMeasureSpec));
    }

    /**
     * setSize must come before initializeObjects, because that step reads the width, height and
     * center. Both setup calls run on every layout pass, and FishSpinner's flags keep each one to
     * a single run.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // You can't use the size in your initialize()
        loaderView.setSize(getWidth(), getHeight());
        // Initialize objects
        loaderView.initializeObjects();
        // Setup animation
        loaderView.setUpAnimation();
    }

    // Draw view
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw view
        loaderView.draw(canvas);
    }

    @Override
    public void reDraw() {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is set again only when the loader reports itself detached; FishSpinner's
        // animation updates reach invalidate through reDraw.
        if (loaderView != null && loaderView.isDetached()) {
            loaderView.setInvalidateListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loaderView != null) {
            // In FishSpinner this sets a stop flag, so each circle's open/close cycle ends after
            // the animation already running.
            loaderView.onDetach();
        }
    }

    public void setMKColor(int color) {
        if (loaderView != null){
            loaderView.setColor(color);
        }
    }

}
