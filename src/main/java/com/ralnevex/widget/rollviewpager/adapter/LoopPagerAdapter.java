package com.ralnevex.widget.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnevex.widget.rollviewpager.RollPagerView;

/**
 * Pager adapter whose real pages repeat many times over, so the pager can be swiped round in
 * either direction; getView gets the real position (0 to getRealCount() - 1). Each data change
 * moves the pager to the same real page in the middle of the repeats.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    private static final int REPEATS = 1000;

    private final RollPagerView rollPagerView;

    public LoopPagerAdapter(RollPagerView viewPager) {
        this.rollPagerView = viewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    protected abstract int getRealCount();

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount <= 1 ? realCount : realCount * REPEATS;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int realCount = getRealCount();
        ViewPager pager = rollPagerView.getViewPager();
        if (realCount > 1 && pager.getAdapter() == this) {
            int realPosition = pager.getCurrentItem() % realCount;
            pager.setCurrentItem(realCount * (REPEATS / 2) + realPosition, false);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
