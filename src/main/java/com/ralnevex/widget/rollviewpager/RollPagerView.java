/*
 * Hosts one ViewPager, built in the constructor to fill this layout and handed out by
 * getViewPager; setAdapter passes every adapter to it.
 */
package com.ralnevex.widget.rollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnevex.widget.rollviewpager.adapter.LoopPagerAdapter;

/**
 * A pager view: a ViewPager filling this layout. With a LoopPagerAdapter the pages loop round in
 * both directions.
 */
public class RollPagerView extends RelativeLayout {

    private final ViewPager viewPager;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Gives the pager its own id, since the view system saves and restores state only for
        // views that have one.
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Only after setAdapter: the loop adapter moves to the middle of its repeats only once the
        // pager already holds it.
        if (adapter instanceof LoopPagerAdapter) {
            ((LoopPagerAdapter) adapter).notifyDataSetChanged();
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
