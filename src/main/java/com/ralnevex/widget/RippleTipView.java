/*
 * Draws expanding, fading circles centred in the view as a repeating ripple. Two parallel lists
 * hold each ring's alpha and radius. Every onDraw paints the rings, grows each radius by
 * mWidthAdd, lowers each alpha by mAlphaAdd, then adds or resets rings by how far they have
 * spread. It finishes by calling invalidate, so drawing repeats every frame while visible. start
 * and stop only toggle whether rings advance; painting continues either way.
 */
package com.ralnevex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevex.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 计时中的水波纹动画
 */
public class RippleTipView extends View {
    private Paint mPaint;

    /**
     * Index i in mAlphaList and in mStartWidthList describes the same ring, so the two lists are
     * always added to, set and cleared together.
     */
    private List<Integer> mAlphaList;
    private List<Float> mStartWidthList;
    //计时中水波纹圆的起始宽度为内圆半径
    private float mInitWidth;
    //水波纹外圆最大宽度，即水波纹动画结束的宽度
    private int mMaxWidth = 0;
    //水波纹动画开始时的初始透明度
    private int mInitAlpha = 0x33;
    //水波纹动画结束时的透明度
    private int mToAlpha = 0;
    //水波纹动画是否在进行
    private boolean mIsStarting = true;
    //每次宽度增加的值
    private float mWidthAdd = 0.5f;
    //每次透明度减少的值
    private int mAlphaAdd;

    public RippleTipView(Context context) {
        super(context);
        mAlphaList = new ArrayList<>();
        mStartWidthList = new ArrayList<>();
        init(context, null);
    }

    public RippleTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAlphaList = new ArrayList<>();
        mStartWidthList = new ArrayList<>();
        init(context, attrs);
    }

    public RippleTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAlphaList = new ArrayList<>();
        mStartWidthList = new ArrayList<>();
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RippleTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mAlphaList = new ArrayList<>();
        mStartWidthList = new ArrayList<>();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.br_lib_widget_whew_view);
            mInitWidth = typedArray.getDimensionPixelSize(R.styleable.br_lib_widget_whew_view_init_width, 0);
            // Halved because the attribute gives a diameter while drawing works with radii.
            mInitWidth /= 2;
            typedArray.recycle();
        }
        mPaint = new Paint();
        // 0xffffff carries alpha 0; rings become visible only because onDraw calls setAlpha for
        // each one.
        mPaint.setColor(0xffffff);
        mAlphaList.add(mInitAlpha);
        mStartWidthList.add(mInitWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() == View.VISIBLE) {
            // Computed once, on the first visible draw, when the size is known: half the shorter
            // side becomes the end radius. For a 20 px view, mMaxWidth is 10. With mInitWidth 0
            // and step 0.5 that is 20 steps, so mAlphaAdd = (int) (51 / 20) = 2.
            if (mMaxWidth == 0) {
                int width = getWidth();
                int height = getHeight();
                if (width <= height) {
                    mMaxWidth = width;
                } else {
                    mMaxWidth = height;
                }
                mMaxWidth /= 2;
                mAlphaAdd = (int) ((mInitAlpha - mToAlpha) / ((mMaxWidth - mInitWidth) / mWidthAdd));
            }
            setBackgroundColor(0x00000000);
            for (int i = 0; i < mAlphaList.size(); i++) {
                int alpha = mAlphaList.get(i);
                float pointwidth = mStartWidthList.get(i);
                mPaint.setAlpha(alpha);
                // Uses the paint's default fill style and draws one step larger than the stored
                // radius.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, pointwidth + mWidthAdd, mPaint);
                //通过mIsStarting变量控制动画的开始和停止
                if (mIsStarting) {
                    // Rings already past mMaxWidth stop growing and keep their last alpha.
                    if (pointwidth <= mMaxWidth) {
                        float currentPointWidth = pointwidth + mWidthAdd;
                        int currentAlpha = alpha - mAlphaAdd;
                        //当前宽度达到最终宽度时直接将透明度设为0，处理浮点类型运算误差
                        if (pointwidth == mMaxWidth || currentAlpha < 0) {
                            currentAlpha = 0;
                        }
                        mAlphaList.set(i, currentAlpha);
                        mStartWidthList.set(i, currentPointWidth);
                    }
                }
            }
            //第一个波纹扩散超过四分之一时增加下一个波纹
            if (mIsStarting && mStartWidthList.size() == 1 && mStartWidthList.get(0) > mInitWidth + (mMaxWidth - mInitWidth) / 4.0f) {
                mAlphaList.add(mInitAlpha);
                mStartWidthList.add(mInitWidth);
            } else if (mIsStarting && mStartWidthList.size() == 2 && mStartWidthList.get(1) > mMaxWidth) {
                mAlphaList.add(0);
                mStartWidthList.add(mInitWidth);
            } else if (mIsStarting && mStartWidthList.size() == 3 && mStartWidthList.get(2) > mMaxWidth) {
                //结束一个波纹周期，清空绘制列表重新开始下一轮开始动画
                mAlphaList.clear();
                mStartWidthList.clear();
                mAlphaList.add(mInitAlpha);
                mStartWidthList.add(mInitWidth);
            }
            // Requesting a redraw from inside onDraw drives the animation frame by frame, even
            // while stopped. When the view is not VISIBLE this branch is skipped and the loop
            // ends.
            invalidate();
        }
    }

    /**
     * mIsStarting is already true from construction, so the ripple runs without ever calling
     * start.
     */
    public void start() {
        mIsStarting = true;
    }

    public void stop() {
        mIsStarting = false;
    }

    public boolean isStarting() {
        return mIsStarting;
    }
}
