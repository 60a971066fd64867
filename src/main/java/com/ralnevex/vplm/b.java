package com.ralnevex.vplm;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Page snap helper: a fling moves exactly one page in its direction; a drag that stops between
 * pages snaps to the nearest one (as ViewPagerSnapHelper).
 */
public class b extends ViewPagerSnapHelper {

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager == null || mRecyclerView.getAdapter() == null) {
            return false;
        }
        if (!layoutManager.isInfinite() && (layoutManager.mOffset == layoutManager.getMaxOffset()
                || layoutManager.mOffset == layoutManager.getMinOffset())) {
            return false;
        }
        int velocity = layoutManager.mOrientation == RecyclerView.VERTICAL ? velocityY : velocityX;
        if (Math.abs(velocity) > mRecyclerView.getMinFlingVelocity()) {
            float page = layoutManager.mOffset / layoutManager.mInterval;
            int target = velocity > 0 ? (int) Math.floor(page) + 1 : (int) Math.ceil(page) - 1;
            ViewPagerHelper.scrollToPage(mRecyclerView, layoutManager, target);
        }
        return true;
    }
}
