package com.ralnevex.vplm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays out equally sized items on one line, each page centred in turn, like a ViewPager.
 * mOffset is the scroll offset: item i sits in the centre when mOffset == i * mInterval, and an
 * item's target offset (i * mInterval - mOffset) is its distance from the centre. Subclasses give
 * the interval and style each item by its target offset (scale, alpha, rotation).
 */
public abstract class ViewPagerLayoutManager extends RecyclerView.LayoutManager {

    int mOrientation;
    float mOffset;
    float mInterval = 1;
    OnPageChangeListener onPageChangeListener;

    /** Item size along the layout direction, and across it. */
    protected int mDecoratedMeasurement;
    protected int mDecoratedMeasurementInOther;
    /** Distance from the start edge to a centred item, along and across the layout direction. */
    protected int mSpaceMain;
    protected int mSpaceInOther;

    private int mPendingScrollPosition = RecyclerView.NO_POSITION;
    private int mPendingScrollOffset;

    public ViewPagerLayoutManager(Context context, int orientation) {
        this.mOrientation = orientation;
    }

    /** Distance between the centres of neighbouring items, once the item size is known. */
    protected abstract float setInterval();

    /** Styles an item placed targetOffset from the centre. */
    protected abstract void setItemViewProperty(View itemView, float targetOffset);

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == RecyclerView.VERTICAL;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /** Items are always laid out in adapter order. */
    public boolean getReverseLayout() {
        return false;
    }

    /** The first and last items are the ends; the list does not wrap round. */
    public boolean isInfinite() {
        return false;
    }

    /** Scroll pixels per unit of offset. */
    public float getDistanceRatio() {
        return 1f;
    }

    public float getMaxOffset() {
        return Math.max(0, getItemCount() - 1) * mInterval;
    }

    public float getMinOffset() {
        return 0;
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        mOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            return;
        }
        View scrap = recycler.getViewForPosition(0);
        measureChildWithMargins(scrap, 0, 0);
        if (mOrientation == RecyclerView.HORIZONTAL) {
            mDecoratedMeasurement = getDecoratedMeasuredWidth(scrap);
            mDecoratedMeasurementInOther = getDecoratedMeasuredHeight(scrap);
        } else {
            mDecoratedMeasurement = getDecoratedMeasuredHeight(scrap);
            mDecoratedMeasurementInOther = getDecoratedMeasuredWidth(scrap);
        }
        mSpaceMain = (getTotalSpaceMain() - mDecoratedMeasurement) / 2;
        mSpaceInOther = (getTotalSpaceInOther() - mDecoratedMeasurementInOther) / 2;
        mInterval = setInterval();
        if (mInterval <= 0) {
            mInterval = 1;
        }
        if (mPendingScrollPosition != RecyclerView.NO_POSITION) {
            mOffset = mPendingScrollPosition * mInterval + mPendingScrollOffset;
            mPendingScrollPosition = RecyclerView.NO_POSITION;
            mPendingScrollOffset = 0;
        }
        mOffset = clamp(mOffset);
        layoutItems(recycler);
    }

    private int getTotalSpaceMain() {
        return mOrientation == RecyclerView.HORIZONTAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getTotalSpaceInOther() {
        return mOrientation == RecyclerView.HORIZONTAL
                ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float clamp(float offset) {
        return Math.max(getMinOffset(), Math.min(getMaxOffset(), offset));
    }

    /** Lays out the items that can be seen, the one nearest the centre drawn last (on top). */
    private void layoutItems(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int first = (int) Math.ceil((mOffset - mSpaceMain - mDecoratedMeasurement) / mInterval);
        int last = (int) Math.floor((mOffset + getTotalSpaceMain() - mSpaceMain) / mInterval);
        first = Math.max(0, first);
        last = Math.min(getItemCount() - 1, last);
        List<Integer> positions = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            positions.add(i);
        }
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(Math.abs(b * mInterval - mOffset), Math.abs(a * mInterval - mOffset));
            }
        });
        for (int position : positions) {
            float targetOffset = position * mInterval - mOffset;
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int main = (int) (mSpaceMain + targetOffset);
            if (mOrientation == RecyclerView.HORIZONTAL) {
                int left = getPaddingLeft() + main;
                int top = getPaddingTop() + mSpaceInOther;
                layoutDecoratedWithMargins(view, left, top, left + mDecoratedMeasurement,
                        top + mDecoratedMeasurementInOther);
            } else {
                int left = getPaddingLeft() + mSpaceInOther;
                int top = getPaddingTop() + main;
                layoutDecoratedWithMargins(view, left, top, left + mDecoratedMeasurementInOther,
                        top + mDecoratedMeasurement);
            }
            setItemViewProperty(view, targetOffset);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == RecyclerView.HORIZONTAL ? scrollBy(dx, recycler) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == RecyclerView.VERTICAL ? scrollBy(dy, recycler) : 0;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        float target = clamp(mOffset + delta / getDistanceRatio());
        int consumed = Math.round((target - mOffset) * getDistanceRatio());
        mOffset = target;
        layoutItems(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    /** Puts the item at position in the centre, moved on by offset pixels of scroll offset. */
    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollOffset = offset;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        ViewPagerHelper.scrollToPage(recyclerView, this, position);
    }

    /** Scroll pixels that bring the item at position (a page number) to the centre. */
    public int getOffsetToPosition(int position) {
        return (int) ((position * mInterval - mOffset) * getDistanceRatio());
    }

    /** Scroll pixels that bring the nearest page to the centre. */
    public int getOffsetToCenter() {
        return (int) ((getCurrentPositionOffset() * mInterval - mOffset) * getDistanceRatio());
    }

    /** The page number nearest the centre. */
    public int getCurrentPositionOffset() {
        return Math.round(mOffset / mInterval);
    }

    /** Adapter position of the item nearest the centre, or NO_POSITION with no items. */
    public int getCurrentPosition() {
        if (getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        return Math.max(0, Math.min(getItemCount() - 1, getCurrentPositionOffset()));
    }

    public int findPosition(View view) {
        return getPosition(view);
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
