/*
 * Turns a target page or view into a smooth scroll of the RecyclerView: the layout manager
 * supplies the pixel distance to the page, and the scroll is applied along the axis it reports.
 */
package com.ralnevex.vplm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewPagerHelper {
    static void scrollToPage(RecyclerView recyclerView, ViewPagerLayoutManager layoutManager,
                             int page) {

        int delta = layoutManager.getOffsetToPosition(page);
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            recyclerView.smoothScrollBy(0, delta);
        } else {
            recyclerView.smoothScrollBy(delta, 0);
        }

    }

    public static void scrollToView(RecyclerView recyclerView, View targetView) {
        // get layout manager
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Other layout managers cannot map a view to a page, so the call does nothing.
        if (!(lm instanceof ViewPagerLayoutManager)) {
            return;
        }
        ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) lm;
        scrollToPage(recyclerView, layoutManager, layoutManager.findPosition(targetView));
    }
}
