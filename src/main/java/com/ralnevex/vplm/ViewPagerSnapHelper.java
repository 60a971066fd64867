/*
 * Makes a RecyclerView driven by ViewPagerLayoutManager stop on whole pages. It installs itself as
 * the fling listener and adds a scroll listener. A fast fling is turned by a Scroller into a page
 * count and scrolled to, and a scroll that ends idle after real movement is finished by a smooth
 * scroll to the nearest page centre. The snapping flag, shared by both listeners, stops that
 * corrective scroll from starting another one when it ends. Scroll-state and page-selection
 * changes are passed to the layout manager's page-change listener.
 */
package com.ralnevex.vplm;

import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ViewPagerSnapHelper extends RecyclerView.OnFlingListener {

    RecyclerView mRecyclerView;
    Scroller scroller;
    private boolean snapping = false; // 是否正在自动滚动

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        boolean mScrolled = false; // 只有此次滑动有效时，才会在结束时调用滚动，防止被拖拽的item又被弹回

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) recyclerView.getLayoutManager();
            ViewPagerLayoutManager.OnPageChangeListener pageChangeListener = layoutManager.onPageChangeListener;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(newState);
            }
            // The first idle state after movement starts the snap and sets snapping. The idle
            // state that ends the snap's own scroll finds snapping set and only clears it, so the
            // view does not snap again and again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                if (!snapping) {
                    snapping = true;
                    scrollToCurrentPage(layoutManager, pageChangeListener);
                } else {
                    snapping = false;
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                mScrolled = true;
            }
        }
    };

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
//        非循环模式下已停在边界时，不处理此次 fling
        if (!layoutManager.isInfinite()&&(layoutManager.mOffset == layoutManager.getMaxOffset()
                || layoutManager.mOffset == layoutManager.getMinOffset())) {
            return false;
        }

//        根据 fling 的最终距离换算出需要移动的页数，再滚动到目标页
        int threshold = mRecyclerView.getMinFlingVelocity();
        // Only the final distance of a simulated fling from the origin is used, and the bounds are
        // left open so that distance is not clipped.
        scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        if (layoutManager.mOrientation == RecyclerView.VERTICAL && Math.abs(velocityY) > threshold) {
            int currentPage = layoutManager.getCurrentPositionOffset();
            // Distance becomes a page count: a final Y of 1500 with an interval of 500 and a
            // distance ratio of 1 gives 3 pages, which are added to the current offset, or both
            // are negated with reverse layout, so offset 2 gives 5, or -5 reversed; the cast
            // truncates toward zero.
            int targetOffset = (int) (scroller.getFinalY() / layoutManager.mInterval / layoutManager.getDistanceRatio());
            if (layoutManager.getReverseLayout())
                targetOffset = -currentPage - targetOffset;
            else
                targetOffset = currentPage + targetOffset;
            ViewPagerHelper.scrollToPage(mRecyclerView, layoutManager, targetOffset);

            return true;
        }
        if (layoutManager.mOrientation == RecyclerView.HORIZONTAL && Math.abs(velocityX) > threshold) {
            int currentPage = layoutManager.getCurrentPositionOffset();
            int targetOffset = (int) (scroller.getFinalX() / layoutManager.mInterval / layoutManager.getDistanceRatio());
            if (layoutManager.getReverseLayout())
                targetOffset = -currentPage - targetOffset;
            else
                targetOffset = currentPage + targetOffset;
            ViewPagerHelper.scrollToPage(mRecyclerView, layoutManager, targetOffset);

            return true;
        }

        // Returning true for a slow fling also stops RecyclerView's own fling; the scroll listener
        // then snaps once the drag settles.
        return true;
    }

    public void attachToRecyclerView(@Nullable RecyclerView recyclerView)
            throws IllegalStateException {
        if (mRecyclerView == recyclerView) {
            return; // nothing to do
        }
        if (mRecyclerView != null) {
            removeListeners();
        }
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            if (!(lm instanceof ViewPagerLayoutManager)) {
                // 不是 ViewPagerLayoutManager 时不处理
                return;
            }
            // Throws IllegalStateException if another fling listener is already set, and in that
            // case no scroller is created.
            addListeners();
            scroller = new Scroller(recyclerView.getContext(), new DecelerateInterpolator());

            ViewPagerLayoutManager vplm=(ViewPagerLayoutManager)lm;
            // Snaps to the nearest page straight away and reports the selected page.
            scrollToCurrentPage(vplm,vplm.onPageChangeListener);
        }
    }

    /**
     * When the view already sits on a page centre no scroll follows, so snapping is cleared here
     * rather than by the next idle state; onPageSelected is reported in both cases.
     */
    void scrollToCurrentPage(ViewPagerLayoutManager layoutManager, ViewPagerLayoutManager.OnPageChangeListener pageChangeListener) {
        int delta = layoutManager.getOffsetToCenter();
        if (delta != 0) {
            // 如果停在上下两页之间，需要自动滚动
            if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
                mRecyclerView.smoothScrollBy(0, delta);
            } else {
                mRecyclerView.smoothScrollBy(delta, 0);
            }
        } else {
            snapping = false;
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(layoutManager.getCurrentPosition());
        }

    }

    void addListeners() throws IllegalStateException {

        if (mRecyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }

        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setOnFlingListener(this);
    }

    void removeListeners() {
        mRecyclerView.removeOnScrollListener(scrollListener);
        mRecyclerView.setOnFlingListener(null);
    }

}
