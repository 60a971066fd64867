/*
 * Animates two translucent sine waves that fill the view from its vertical middle down to a bottom
 * edge whose corners can be rounded. onSizeChanged must run before onDraw, since it allocates
 * every per-column array, builds one sine period across the width and builds the bottom edge
 * profile. Each onDraw rotates that period by two offsets into two buffers through resetPositonY
 * and draws one vertical line per pixel column for each wave. It then advances the offsets at
 * different speeds and requests the next frame, so the two waves drift apart continuously.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class WaveformView extends View {

    private static final int TRANSLATE_X_SPEED_ONE = 7;
    private static final int TRANSLATE_X_SPEED_TWO = 5;
    private float[] mYPositions;
    private float[] mBottomDeviation;
    private float[] mResetOneYPositions;
    private float[] mResetTwoYPositions;
    private int mBottomRadius;
    private int mXOneOffset;
    private int mXTwoOffset;
    private float mCycleFactorW;

    private int mTotalWidth, mTotalHeight;

    private Paint mWavePaint1;
    private Paint mWavePaint2;
    private DrawFilter mDrawFilter;

    // 两条波的绘制颜色
    private int WAVE_PAINT_COLOR_1 = 0x44fb8c37;
    private int WAVE_PAINT_COLOR_2 = 0x44fb8c37;

    // 波浪振幅与纵向偏移
    private static final float STRETCH_FACTOR_A = 20;
    private static final int OFFSET_Y = 0;

    private int mRipplePosition;
    private int mXOffsetSpeedOne;
    private int mXOffsetSpeedTwo;

    public WaveformView(Context context, AttributeSet atts) {
        super(context, atts);

        // The dp speeds become pixels per frame; at density 2.0 that is 14 and 10 px.
        mXOffsetSpeedOne = dipToPx(context, TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = dipToPx(context, TRANSLATE_X_SPEED_TWO);

        // 初始化绘制波浪的画笔
        mWavePaint1 = new Paint();
        mWavePaint1.setAntiAlias(true);
        mWavePaint1.setStyle(Paint.Style.FILL);
        mWavePaint1.setColor(WAVE_PAINT_COLOR_1);

        mWavePaint2 = new Paint();
        mWavePaint2.setAntiAlias(true);
        mWavePaint2.setStyle(Paint.Style.FILL);
        mWavePaint2.setColor(WAVE_PAINT_COLOR_2);

        // 设置波浪的绘制模式
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    private int dipToPx(Context context, int dip) {
        // Adding 0.5 before truncation rounds to nearest: 7 dp at density 2.75 is 19.25 + 0.5,
        // which truncates to 19.
        return (int) (dip * getScreenDensity(context) + 0.5f);
    }

    private float getScreenDensity(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getMetrics(dm);
            return dm.density;

        } catch (Exception e) {
            // Any failure in the lookup makes 160 the multiplier, so 7 dp would become 1120 px.
            return 160f;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(mDrawFilter);
        resetPositonY(); // 重置Y轴坐标
        for (int i = 0; i < mTotalWidth; i++) {
            // The bottom of each column is raised by the corner profile; columns outside the
            // corners keep 0 and reach the view's bottom.
            float right = mTotalHeight - mBottomDeviation[i];
            // Wave values are subtracted from a y that grows downward, so a positive sample lifts
            // the surface; with h = 400 the surface ranges from y 180 to 220 around the middle
            // line at 200.
            canvas.drawLine(i, mTotalHeight - mResetOneYPositions[i] - mRipplePosition, i,
                    right, mWavePaint1);
            canvas.drawLine(i, mTotalHeight - mResetTwoYPositions[i] - mRipplePosition, i,
                    right, mWavePaint2);
        }

        // 改变两条波浪的移动点
        mXOneOffset += mXOffsetSpeedOne;
        mXTwoOffset += mXOffsetSpeedTwo;

        // 当走过一个周期后，重新开始
        if (mXOneOffset >= mTotalWidth) {
            mXOneOffset = 0;
        }
        if (mXTwoOffset > mTotalWidth) {
            mXTwoOffset = 0;
        }

        // 引发view刷新，按幀刷新
        postInvalidate();
    }

    /**
     * 重置Y轴坐标，进行平移
     */
    private void resetPositonY() {
        // mXOneOffset代表当前第一条波的偏移量
        int yOneInterval = mYPositions.length - mXOneOffset;
        // 使用System.arraycopy方式重新填充第一条波的数据
        System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0,
                yOneInterval);
        // Together the two copies give buffer[k] = mYPositions[(k + offset) % width]: with width
        // 100 and offset 30, samples 30..99 land at 0..69 and 0..29 at 70..99.
        System.arraycopy(mYPositions, 0, mResetOneYPositions, yOneInterval,
                mXOneOffset);

        int yTwoInterval = mYPositions.length - mXTwoOffset;
        System.arraycopy(mYPositions, mXTwoOffset, mResetTwoYPositions, 0,
                yTwoInterval);
        System.arraycopy(mYPositions, 0, mResetTwoYPositions, yTwoInterval,
                mXTwoOffset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height is the rest line of both waves.
        mRipplePosition = h / 2;
        mTotalWidth = w;
        mTotalHeight = h;
        // Offsets are clamped before the arrays are resized so resetPositonY never copies past a
        // smaller width.
        if (mXOneOffset >= mTotalWidth) mXOneOffset = 0;
        if (mXTwoOffset > mTotalWidth) mXTwoOffset = 0;
        mYPositions = new float[mTotalWidth];
        mResetOneYPositions = new float[mTotalWidth];
        mResetTwoYPositions = new float[mTotalWidth];
        mBottomDeviation = new float[mTotalWidth];
        // Only here is the corner profile built, so a radius passed to setBottomRadius takes
        // effect at the next size change.
        setBottomDeviation(mBottomRadius);

        // One full period spans the width: with w = 360, column 90 gets 20 * sin(pi/2) = 20.
        mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);

        // 得到波浪对应的初始化y位置
        for (int i = 0; i < mTotalWidth; i++) {
            mYPositions[i] = (float) (STRETCH_FACTOR_A * Math.sin(mCycleFactorW * i) + OFFSET_Y);
        }
    }

    public void setBottomRadius(int bottomRadius) {
        this.mBottomRadius = bottomRadius;
    }

    private void setBottomDeviation(int bottomRadius) {
        int i = 0;
        // Column i gets r - sqrt(r^2 - (r - i)^2), mirrored to the last columns; with r = 10, i =
        // 0 gives 10, i = 5 gives 10 - 8 = 2 and i = 10 gives 0.
        for (int y = bottomRadius; y >= 0; y--) {
            int x = bottomRadius - getB(bottomRadius - i, bottomRadius);
            // Both bounds checks skip columns that fall outside the array when the radius exceeds
            // the width.
            if (mBottomDeviation.length > i) {
                mBottomDeviation[i] = x;
            }
            int j = mBottomDeviation.length - 1 - i;
            if (mBottomDeviation.length > j && j >= 0) {
                mBottomDeviation[j] = x;
            }
            i++;
        }
    }

    /**
     * Result is the other leg of a right triangle with hypotenuse r, truncated to int.
     */
    private int getB(int x, int r) {
        return (int) Math.sqrt(Math.pow(r, 2) - Math.pow(x, 2));
    }

    /**
     * The paint changes at once, and the next frame, which is always pending, shows it.
     */
    public void setWavePaint1Color(int color) {
        WAVE_PAINT_COLOR_1 = color;
        mWavePaint1.setColor(WAVE_PAINT_COLOR_1);
    }

    public void setWavePaint2Color(int color) {
        WAVE_PAINT_COLOR_2 = color;
        mWavePaint2.setColor(WAVE_PAINT_COLOR_2);
    }


}
