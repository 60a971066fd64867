package com.ralnevex.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that calls onBottom whenever a scroll leaves the list unable to scroll further
 * down (vertically) or right (horizontally).
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0 && !recyclerView.canScrollVertically(1)
                || dx > 0 && !recyclerView.canScrollHorizontally(1)) {
            onBottom();
        }
    }

    public abstract void onBottom();
}
