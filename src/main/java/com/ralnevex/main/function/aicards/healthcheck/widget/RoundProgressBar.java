/*
 * Draws progress as a ring: a full circle in the unreached color, an arc in the reached color
 * running clockwise from the top, and an optional percent label in the middle. The constructor
 * reads radius, stroke widths, colors, label visibility and text size from XML attributes. It
 * copies the stroke widths into the inherited height fields that measuring and drawing use.
 * onMeasure forces a square size and derives the radius that fits it, and onDraw depends on that
 * radius and on mMaxPaintWidth being set there first.
 */
package com.ralnevex.main.function.aicards.healthcheck.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ralnevex.main.R;

public class RoundProgressBar extends HorizontalProgressBarWithNumber {
    private int mRadius = dp2px(30);
    private int mMaxPaintWidth;

    private int mOutterWidth_reached = 3;
    private int mUnReachedColor = Color.GRAY;
    private int mReachedColor = Color.BLACK;
    private boolean isTextShow;
    private float mTextSize;
    private int mOutterWidth_unReached = 3;
    private TypedArray mTypedArray;


    public RoundProgressBar(Context context) {
        this(context,null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);
        // With no attributes, as from the one-argument constructor, each getter returns the
        // field's current value as its default.
        mRadius = (int) mTypedArray.getDimension(R.styleable.RoundProgressBarWidthNumber_radius_roundPGB,mRadius);
        mOutterWidth_unReached = (int) mTypedArray.getDimension(R.styleable.RoundProgressBarWidthNumber_width_unReached,mOutterWidth_unReached);
        mOutterWidth_reached = (int) mTypedArray.getDimension(R.styleable.RoundProgressBarWidthNumber_width_reached,mOutterWidth_reached);
        mUnReachedColor = mTypedArray.getColor(R.styleable.RoundProgressBarWidthNumber_color_unreached,mUnReachedColor);
        mReachedColor = mTypedArray.getColor(R.styleable.RoundProgressBarWidthNumber_color_reached,mReachedColor);
        isTextShow = mTypedArray.getBoolean(R.styleable.RoundProgressBarWidthNumber_is_text_show, isTextShow);
        mTextSize = mTypedArray.getDimension(R.styleable.RoundProgressBarWidthNumber_rpb_text_size,mTextSize);

        // From here on the inherited height fields hold the ring stroke widths; measuring and
        // drawing read them, not the mOutterWidth fields.
        mUnReachedProgressBarHeight = mOutterWidth_unReached;
        mReachedProgressBarHeight = mOutterWidth_reached;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mTypedArray.recycle();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mMaxPaintWidth = Math.max(mReachedProgressBarHeight, mUnReachedProgressBarHeight);
        // expect is the diameter plus the thicker stroke plus horizontal padding, which is what
        // the ring needs at its current radius.
        int expect = mRadius * 2 + mMaxPaintWidth + getPaddingLeft() + getPaddingRight();
        int widthSize = resolveSize(expect, widthMeasureSpec);
        int heightSize = resolveSize(expect, heightMeasureSpec);

        int realWidth = Math.min(widthSize, heightSize);

        // mRadius is overwritten on every measure, so the next measure starts from it. Example:
        // radius 90px, strokes 3 and 6 and no padding give expect 186; with width exactly 200 and
        // height at most 150 the side is 150 and the radius becomes (150 - 6) / 2 = 72.
        mRadius = (realWidth - getPaddingLeft() - getPaddingRight() - mMaxPaintWidth) / 2;

        setMeasuredDimension(realWidth, realWidth);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        mPaint.setTextSize(mTextSize);

        float textWidth = mPaint.measureText(text);

        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;

        canvas.save();
        // Shifting by half the thicker stroke keeps the outer half of each stroke inside the view.
        canvas.translate(getPaddingLeft() + mMaxPaintWidth / 2,
                getPaddingTop() + mMaxPaintWidth / 2);

        // The style is reset to STROKE on every draw because the label step below leaves the paint
        // set to FILL.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mUnReachedColor);
        mPaint.setStrokeWidth(mUnReachedProgressBarHeight);
        canvas.drawCircle(mRadius, mRadius,  mRadius, mPaint);

        mPaint.setColor(mReachedColor);
        mPaint.setStrokeWidth(mReachedProgressBarHeight);

        // Example: progress 25 of max 100 gives 90 degrees, drawn clockwise from -90, which is the
        // top of the circle.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), -90, sweepAngle, false, mPaint);

        if (isTextShow) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextColor);
            // textHeight is normally negative because ascent outweighs descent, so subtracting a
            // third of it moves the baseline below the center.
            canvas.drawText(text, mRadius - textWidth / 2, mRadius - textHeight / 3, mPaint);
        }
        canvas.restore();

    }


}
