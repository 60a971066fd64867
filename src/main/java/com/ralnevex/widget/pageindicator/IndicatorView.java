/*
 * Draws one pill-shaped page indicator: a rounded rectangle whose ends are half-circles of the
 * view's height, widened by mRectWidth from a square as wide as the view is tall. mLocation
 * decides the direction of growth: both sides, leftward from the right edge, or rightward from the
 * left edge. The fill is one solid color or a horizontal two-color gradient. An animator drives
 * setRectWidth, which redraws on each change.
 */
package com.ralnevex.widget.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class IndicatorView extends View {

    public static final int CENTER = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    //全局画笔
    private Paint mPaint;
    //绘制范围
    private RectF mRectF;
    //宽度
    private float mRectWidth;

    private int mLocation = CENTER;//默认绘制中间

    private int mFirstColor = Color.RED;
    private int mSecondColor = Color.RED;
    /**
     * When true the paint uses a gradient built in onDraw, and mDrawShader marks that it still has
     * to be built.
     */
    private boolean mIsChangeColor = false;
    private boolean mDrawShader = false;

    private int[] mColors = new int[2];//设置颜色数组
    private float[] mPositions = new float[2];//设置颜色所在整个长度的位置百分比

    public IndicatorView(Context context) {
        super(context);
        initPaint();
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public IndicatorView(Context context, int location) {
        this(context);
        mLocation = location;
    }


    /**
     * Each call makes a new Paint, so switching back to one color also drops any earlier gradient
     * shader.
     */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectF = new RectF();

        if (!mIsChangeColor) {
            mPaint.setColor(mFirstColor);
        } else {
            mDrawShader = true;

            mColors[0] = mFirstColor;
            mPositions[0] = 0.0f;
            mColors[1] = mSecondColor;
            mPositions[1] = 1.0f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (mLocation) {
            case CENTER:
                // For CENTER with width 12, height 4 and mRectWidth 4, the rect runs from 6 - 2 -
                // 4 = 0 to 2 + 6 + 4 = 12 and fills the view.
                mRectF.left = getWidth() / 2 - getHeight() / 2 - mRectWidth;
                mRectF.right = getHeight() / 2 + getWidth() / 2 + mRectWidth;
                mRectF.top = 0;
                mRectF.bottom = getHeight();
                break;
            case LEFT:
                mRectF.left = getWidth() - getHeight() - mRectWidth;
                mRectF.right = getWidth();
                mRectF.top = 0;
                mRectF.bottom = getHeight();
                break;
            case RIGHT:
                mRectF.left = 0;
                mRectF.right = getHeight() + mRectWidth;
                mRectF.top = 0;
                mRectF.bottom = getHeight();
                break;
        }

        if (mIsChangeColor) {
            // The gradient spans the view width, so it is built on the first draw after
            // setColor(int, int) and then reused.
            if (mDrawShader) {
                mDrawShader = false;
                LinearGradient shader = new LinearGradient(0, 0, getWidth(), 0, mColors, mPositions, Shader.TileMode.MIRROR);
                mPaint.setShader(shader);
            }
        }

        canvas.drawRoundRect(mRectF, getHeight() / 2, getHeight() / 2, mPaint);
    }

    public float getRectWidth() {
        return mRectWidth;
    }

    public void setRectWidth(float rectWidth) {
        mRectWidth = rectWidth;
        invalidate();
    }

    public int getLocation() {
        return mLocation;
    }

    public void setLocation(int location) {
        // Unlike setRectWidth this does not invalidate, so the new location appears on the next
        // redraw.
        mLocation = location;
    }

    public void setColor(int normalColor) {
        this.mFirstColor = normalColor;
        this.mIsChangeColor = false;
        initPaint();
        invalidate();
    }

    public void setColor(int startColor, int endColor) {
        this.mFirstColor = startColor;
        this.mSecondColor = endColor;
        this.mIsChangeColor = true;
        initPaint();
        invalidate();
    }
}
