package com.ralnevex.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtil {

    /**
     * Scrolls so that item position is shown; an item already on screen below the top is
     * brought to the top.
     */
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int position) {
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (position <= first || position > last) {
            recyclerView.scrollToPosition(position);
        } else {
            recyclerView.scrollBy(0, recyclerView.getChildAt(position - first).getTop());
        }
    }
}
