/*
 * Horizontal row of IndicatorView dots, one per ViewPager page, in which the selected page's dot
 * widens into a two-color pill. setViewPager builds the dots and registers this view as a
 * page-change listener. onPageSelected then widens the new page's dot and shrinks the old one, and
 * every page event is passed on to one optional outside listener. mCurrentPage names the enlarged
 * dot, so it stays correct only while selection changes arrive through onPageSelected.
 */
package com.ralnevex.widget.pageindicator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ralnevex.main.R;

public class VariationalIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mDashGap;
    private int mCurrentIndicatorWidth;
    private int mRadius;
    private int mAlign;
    private int mSelectedFirstolor;
    private int mSelectedSecondColor;
    private int mUnSelectedColor;
    private int mCurrentPage;

    public VariationalIndicator(Context context) {
        this(context, null);
    }

    public VariationalIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VariationalIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);

        // The defaults 5, 12 and 4 are used as pixel values, not dp, and the float is truncated to
        // int; the align default 1 is IndicatorView.LEFT.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VariationalIndicator);
        mDashGap = (int) typedArray.getDimension(R.styleable.VariationalIndicator_vi_gap, 5);
        mCurrentIndicatorWidth = (int) typedArray.getDimension(R.styleable.VariationalIndicator_vi_current_width, 12);
        mRadius = (int) typedArray.getDimension(R.styleable.VariationalIndicator_vi_radius, 4);
        mAlign = typedArray.getInt(R.styleable.VariationalIndicator_vi_align, 1);
        mSelectedFirstolor = typedArray.getColor(R.styleable.VariationalIndicator_vi_selected_firstcolor, 0xff00b6ff);
        mSelectedSecondColor = typedArray.getColor(R.styleable.VariationalIndicator_vi_selected_secondcolor, 0xff00b6ff);
        mUnSelectedColor = typedArray.getColor(R.styleable.VariationalIndicator_vi_unselected_color, 0xffd0d0d0);

        typedArray.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        // Switching pagers first unregisters from the old one, so it no longer moves these dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            mViewPager = null;
        }
        removeAllViews();

        //对ViewPager的基本操作
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() < 1) {
            // A missing pager, a missing adapter or an empty adapter leaves the row empty and
            // mViewPager null, so setCurrentItem then does nothing.
            return;
        }

        mCurrentPage = 0;
        mViewPager = viewPager;
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            IndicatorView indicatorView = new IndicatorView(getContext(), mAlign);
            indicatorView.setColor(mUnSelectedColor);

            // Each dot starts as an mRadius square, and every dot after the first gets a left
            // margin of mDashGap.
            LayoutParams params = new LayoutParams(mRadius, mRadius);

            if (i > 0) {
                params.setMargins(mDashGap, 0, 0, 0);
            } else {
                params.setMargins(0, 0, 0 ,0);
            }

            indicatorView.setLayoutParams(params);
            addView(indicatorView);
            // This runs on each pass but always targets child 0, which exists from the first pass,
            // so page 0 starts enlarged.
            setLarge(0);
        }

        mViewPager.addOnPageChangeListener(this);
    }


    /**
     * 放大图标
     *
     * @param position
     */
    private void setLarge(int position) {
        // An out-of-range position gives a null child, which fails instanceof, so nothing
        // animates.
        if (getChildAt(position) instanceof  IndicatorView) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(getEnlarge((IndicatorView) getChildAt(position), position));
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    /**
     * 获取放大动画
     *
     * @param target
     * @return
     */
    private ValueAnimator getEnlarge(IndicatorView target, int position) {
        LayoutParams params = new LayoutParams(mCurrentIndicatorWidth, mRadius);
        if (position > 0) {
            params.setMargins(mDashGap, 0, 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        target.setColor(mSelectedFirstolor, mSelectedSecondColor);
        target.setLayoutParams(params);

        // The layout and color change at once, and only the drawn width animates through the
        // rectWidth property. With the defaults, width 12 and radius 4, the offset is 4 for
        // CENTER, growing 4 on each side, and 8 for LEFT or RIGHT, growing to one side; either way
        // the pill reaches 12.
        ValueAnimator animator = ObjectAnimator.ofFloat(target, "rectWidth", 0, getOffset(target));
        return animator;
    }

    private int getOffset(IndicatorView target) {
        int offset = 0;
        switch (target.getLocation()) {
            case IndicatorView.CENTER:
                offset = (mCurrentIndicatorWidth - mRadius) / 2;
                break;
            case IndicatorView.LEFT:
                offset = (mCurrentIndicatorWidth - mRadius);
                break;
            case IndicatorView.RIGHT:
                offset = (mCurrentIndicatorWidth - mRadius);
                break;
        }
        return offset;
    }

    private ValueAnimator getShrink(IndicatorView target, int position) {
        // The view goes straight back to an mRadius square in the unselected color, while its
        // drawn width animates from the offset down to 0.
        LayoutParams params = new LayoutParams(mRadius, mRadius);

        if (position > 0) {
            params.setMargins(mDashGap, 0, 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }

        target.setColor(mUnSelectedColor);
        target.setLayoutParams(params);

        ValueAnimator animator = ObjectAnimator.ofFloat(target, "rectWidth", getOffset(target), 0);
        return animator;
    }

    /**
     * 缩小图标
     *
     * @param position
     */
    private void setSmall(int position) {
        if (getChildAt(position) instanceof IndicatorView) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(getShrink((IndicatorView) getChildAt(position), position));
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    /**
     * 调整位置和图标的显示
     *
     * @param position
     */
    public void setCurrentItem(int position) {
        if (mViewPager == null) {
            return;
        }
        mViewPager.setCurrentItem(position);
        // Reading the item back from the pager keeps mCurrentPage on the page the pager actually
        // shows.
        mCurrentPage = mViewPager.getCurrentItem();

        invalidate();
    }

    public void notifyDataSetChanged() {
        // Only a redraw is requested; the number of dots changes only in setViewPager.
        invalidate();
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the page that is already current starts no animation.
        if (mCurrentPage != position) {
            resetSize(mCurrentPage, position);
            mCurrentPage = position;
        }

        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    private void resetSize(int previous, int current) {
        // The enlarge and shrink animations start together, each lasting 300 ms.
        setLarge(current);
        setSmall(previous);
    }

    /**
     * Only one outside listener is kept; a new call replaces the last one, and null stops
     * forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mListener = listener;
    }
}
