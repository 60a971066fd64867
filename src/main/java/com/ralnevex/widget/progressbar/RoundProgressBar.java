/*
 * Draws a circular progress indicator: a full ring in one colour, and an arc in a second colour
 * that sweeps clockwise from the top in proportion to progress over max. In the centre it draws a
 * filled icon chosen by the status field: two pause bars while ongoing, and a play triangle while
 * suspended. Colours, stroke width, icon sizes and max come from layout attributes. The icon paths
 * are built on the first draw and cached, and a size change discards them so they are rebuilt
 * around the new centre.
 */
package com.ralnevex.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevex.main.R;

public class RoundProgressBar extends View {

    /**
     * An ongoing state shows the pause bars, and a suspended state shows the play triangle.
     */
    public final static int STATUS_ONGOING = 0;
    public final static int STATUS_SUSPEND = 1;

    private int mStatus = STATUS_ONGOING;
    private int mRoundColor;
    private int mRoundProgressColor;
    /**
     * A single paint is shared by every drawing step, so each step sets its own colour, style and
     * stroke before drawing.
     */
    private Paint mPaint = new Paint();
    private float mRoundWidth;
    private int mMax;
    private int mProgress;
    private float mPlayWidth;
    private float mPlayHeight;
    private float mPlayLeftOffset;
    private float mSuspendWidth;
    private float mSuspendHeight;
    private float mSuspendSpacing;

    private Path mPlayPath;
    private Path mSuspendLeftPath;
    private Path mSuspendRightPath;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only the layout attributes are read, since defStyle is not passed here; the defaults are
        // a red ring, a green arc, a 5 px stroke, zero-sized icons and max 100.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.br_lib_widget_RoundProgressBar);

        //get attribute from layout
        mRoundColor = mTypedArray.getColor(R.styleable.br_lib_widget_RoundProgressBar_roundColor, Color.RED);
        mRoundProgressColor = mTypedArray.getColor(R.styleable.br_lib_widget_RoundProgressBar_roundProgressColor, Color.GREEN);
        mRoundWidth = mTypedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_roundWidth , 5);
        mPlayWidth = mTypedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_playWidth, 0);
        mPlayHeight = mTypedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_playHeight, 0);
        mPlayLeftOffset = mTypedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_playLeftOffset, 0);
        mSuspendWidth = mTypedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_suspendWidth, 0);
        mSuspendHeight = mTypedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_suspendHeight, 0);
        mSuspendSpacing = mTypedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_suspendSpacing, 0);

        mMax = mTypedArray.getInteger(R.styleable.br_lib_widget_RoundProgressBar_max, 100);
        mTypedArray.recycle();
    }

    /**
     * Only stores the value; the matching icon appears the next time the view is drawn.
     */
    public void setStatus(int status){
        this.mStatus = status;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cached paths makes onDraw rebuild them around the centre for the new width.
        mPlayPath = null;
        mSuspendLeftPath = null;
        mSuspendRightPath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        int centre = getWidth()/2; //获取圆心的x坐标
        // The centre x is reused as the centre y, so the ring fits the view's width. Subtracting
        // half the stroke keeps the stroke inside the view: with width 100 and stroke 10, the
        // centre is 50 and the radius is 45, so the outer edge reaches exactly 50.
        int mRoundSize = (int) (centre - mRoundWidth / 2); //圆环的半径
        mPaint.setColor(mRoundColor); //设置圆环的颜色
        mPaint.setStyle(Paint.Style.STROKE); //设置空心
        mPaint.setStrokeWidth(mRoundWidth); //设置圆环的宽度
        mPaint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, mRoundSize, mPaint); //画出圆环

        /**
         * 画进度百分比
         */
        mPaint.setStrokeWidth(mRoundWidth); //设置圆环的宽度
        mPaint.setColor(mRoundProgressColor);  //设置进度的颜色
        // This is the same square as the ring's circle, so the arc lies exactly over the ring.
        RectF oval = new RectF(centre - mRoundSize, centre -mRoundSize, centre+ mRoundSize, centre + mRoundSize);  //用于定义的圆弧的形状和大小的界限
        mPaint.setStyle(Paint.Style.STROKE);
        // Integer arithmetic gives the sweep: progress 25 of max 100 gives 9000 / 100 = 90
        // degrees, starting from -90, which is the top.
        canvas.drawArc(oval, -90, 360 * mProgress / mMax, false, mPaint);  //根据进度画圆弧

        // A status other than the two constants draws only the ring and the arc, with no icon.
        switch (mStatus){
            case STATUS_ONGOING:
                mPaint.setStyle(Paint.Style.FILL);

                /**
                 * draw suspend left
                 */
                if (mSuspendLeftPath == null) {
                    mSuspendLeftPath = new Path();
                    // The two bars sit on either side of a gap of mSuspendSpacing centred on the
                    // view: with centre 50, spacing 10 and width 8, the left bar spans x 37 to 45
                    // and the right bar spans 55 to 63.
                    mSuspendLeftPath.moveTo(centre - mSuspendSpacing/2 - mSuspendWidth, centre - mSuspendHeight / 2);
                    mSuspendLeftPath.lineTo(centre - mSuspendSpacing/2, centre - mSuspendHeight / 2);
                    mSuspendLeftPath.lineTo(centre - mSuspendSpacing/2, centre + mSuspendHeight / 2);
                    mSuspendLeftPath.lineTo(centre - mSuspendSpacing/2 - mSuspendWidth, centre + mSuspendHeight / 2);
                    mSuspendLeftPath.close();
                }
                canvas.drawPath(mSuspendLeftPath, mPaint);

                /**
                 * draw suspend right
                 */
                if (mSuspendRightPath == null) {
                    mSuspendRightPath = new Path();
                    mSuspendRightPath.moveTo(centre + mSuspendSpacing/2, centre - mSuspendHeight / 2);
                    mSuspendRightPath.lineTo(centre + mSuspendSpacing/2 + mSuspendWidth, centre - mSuspendHeight / 2);
                    mSuspendRightPath.lineTo(centre + mSuspendSpacing/2 + mSuspendWidth, centre + mSuspendHeight / 2);
                    mSuspendRightPath.lineTo(centre + mSuspendSpacing/2, centre + mSuspendHeight / 2);
                    mSuspendRightPath.close();
                }
                canvas.drawPath(mSuspendRightPath, mPaint);
                break;
            case STATUS_SUSPEND:
                mPaint.setStyle(Paint.Style.FILL);

                /**
                 * draw play
                 */
                if (mPlayPath == null) {
                    mPlayPath = new Path();
                    // The flat side is on the left and the tip on the right, shifted by
                    // mPlayLeftOffset: with centre 50, width 20 and offset 3, the left edge is at
                    // 53 - 10 = 43 and the tip at 53 + 10 = 63.
                    mPlayPath.moveTo(centre + mPlayLeftOffset - mPlayWidth / 2, centre - mPlayHeight / 2);
                    mPlayPath.lineTo(centre + mPlayLeftOffset + mPlayWidth / 2, centre);
                    mPlayPath.lineTo(centre + mPlayLeftOffset - mPlayWidth / 2, centre + mPlayHeight / 2);
                    mPlayPath.close();
                }
                canvas.drawPath(mPlayPath, mPaint);
                break;
        }
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.mMax = max;
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /**
     * A negative value throws, and a value above max is clamped to max. postInvalidate lets this
     * be called off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("Progress not less than 0");
        }
        if (progress > mMax) {
            progress = mMax;
        }

        if (progress <= mMax) {
            mProgress = progress;
            postInvalidate();
        }
    }
}
