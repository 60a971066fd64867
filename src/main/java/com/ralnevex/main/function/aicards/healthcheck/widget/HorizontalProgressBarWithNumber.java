/*
 * Sets up drawing state once, at construction. The field initialisers turn the 2 dp default bar
 * heights into pixels through dp2px, and the constructor gives the paint the default text colour.
 * The class adds no drawing of its own; subclasses read the protected fields.
 */
package com.ralnevex.main.function.aicards.healthcheck.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Determinate progress bar that keeps the paint, bar heights and text colour its subclasses draw
 * with. The heights are in pixels.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    private static final int DEFAULT_TEXT_COLOR = 0XFFFC00D1;
    private static final int DEFAULT_HEIGHT_REACHED_PROGRESS_BAR = 2;
    private static final int DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR = 2;

    protected Paint mPaint = new Paint();
    protected int mTextColor = DEFAULT_TEXT_COLOR;
    /**
     * Field initialisers run after the ProgressBar constructor returns, so getResources() is
     * available here; 2 dp at density 1.5 gives 3 px.
     */
    protected int mReachedProgressBarHeight = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
    protected int mUnReachedProgressBarHeight = dp2px(DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR);

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(true);
        mPaint.setColor(mTextColor);
    }

    /**
     * The cast truncates: 2 dp at density 1.75 is 3.5 px and becomes 3.
     */
    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                getResources().getDisplayMetrics());
    }
}
