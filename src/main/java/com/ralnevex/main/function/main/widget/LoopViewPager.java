package com.ralnevex.main.function.main.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that loops. Its adapter (such as CardPagerAdapter) counts only the real pages but
 * serves pager position 0 as a copy of the last page and position count + 1 as a copy of the
 * first. The pager shows count + 2 pages and, once a swipe settles on one of the two copies,
 * jumps without animation to the real page it copies. Page listeners see real positions
 * (0 to count - 1). With fewer than two pages nothing loops.
 */
public class LoopViewPager extends ViewPager {

    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private OnPageChangeListener mListener;
    private LoopAdapter mLoopAdapter;
    private int mLastRealPosition = -1;

    public LoopViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    public LoopViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int realPosition = toRealPosition(position);
                for (OnPageChangeListener listener : listeners()) {
                    listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int realPosition = toRealPosition(position);
                // The jump from a copy to its real page selects the same real page again.
                if (realPosition == mLastRealPosition) {
                    return;
                }
                mLastRealPosition = realPosition;
                for (OnPageChangeListener listener : listeners()) {
                    listener.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && isLooping()) {
                    int position = getCurrentItem();
                    int realCount = mLoopAdapter.getRealCount();
                    if (position == 0) {
                        LoopViewPager.super.setCurrentItem(realCount, false);
                    } else if (position == realCount + 1) {
                        LoopViewPager.super.setCurrentItem(1, false);
                    }
                }
                for (OnPageChangeListener listener : listeners()) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> list = new ArrayList<>(mListeners);
        if (mListener != null) {
            list.add(mListener);
        }
        return list;
    }

    private boolean isLooping() {
        return mLoopAdapter != null && mLoopAdapter.getRealCount() > 1;
    }

    private int toRealPosition(int position) {
        if (!isLooping()) {
            return position;
        }
        int realCount = mLoopAdapter.getRealCount();
        return ((position - 1) % realCount + realCount) % realCount;
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        mLastRealPosition = -1;
        super.setAdapter(mLoopAdapter);
        if (isLooping()) {
            super.setCurrentItem(1, false);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        mListeners.clear();
    }

    /**
     * Shows count + 2 pages when looping and hands each pager position to the wrapped adapter
     * unchanged, since that adapter serves the copies at 0 and count + 1. Without looping, pager
     * position p is the adapter's position p + 1.
     */
    private class LoopAdapter extends PagerAdapter {

        private final PagerAdapter mAdapter;

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        private int toInnerPosition(int position) {
            return getRealCount() > 1 ? position : position + 1;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            return realCount > 1 ? realCount + 2 : realCount;
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toInnerPosition(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mAdapter.destroyItem(container, toInnerPosition(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mAdapter.setPrimaryItem(container, toInnerPosition(position), object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return mAdapter.getItemPosition(object);
        }
    }
}
