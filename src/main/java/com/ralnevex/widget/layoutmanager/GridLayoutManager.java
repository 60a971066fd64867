package com.ralnevex.widget.layoutmanager;

import android.content.Context;

/**
 * The app's vertical grid layout manager (scrolling; see NoScrollGridLayoutManager for the fixed one).
 */
public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
