// Stand-in for SmartRefreshLayout 1.x: a vertical layout of header, content and footer. A pull down at
// the top of the content starts a refresh (autoRefresh does too); a pull up at its bottom, or scrolling
// it to its end with auto load-more on (the layout takes the content's OnScrollChangeListener), starts a
// load-more. Each start calls the listener and shows the header or footer until the caller's
// finishRefresh / finishLoadMore. The no-more-data state stops load-more and keeps the footer shown.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private int[] mPrimaryColors;
    private int mHeaderHeight;
    private int mFooterHeight;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;

    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    private final int mTouchSlop;
    private float mDownY;

    private final View.OnScrollChangeListener mScrollListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Only once the content has been scrolled and has reached its end.
            if (mEnableAutoLoadMore && v.canScrollVertically(-1) && !v.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (100 * density);
        mFooterHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Header and footer views placed in the layout file count as given.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null && child instanceof RefreshHeader) {
                setRefreshHeader((RefreshHeader) child);
            } else if (mFooter == null && child instanceof RefreshFooter) {
                setRefreshFooter((RefreshFooter) child);
            }
        }
        if (mHeader == null && sHeaderCreator != null) {
            setRefreshHeader(sHeaderCreator.createRefreshHeader(getContext(), this));
        }
        if (mFooter == null && sFooterCreator != null) {
            setRefreshFooter(sFooterCreator.createRefreshFooter(getContext(), this));
        }
        View content = getContent();
        if (content != null) {
            // The content takes whatever height the header and footer leave.
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            content.setLayoutParams(lp);
            content.setOnScrollChangeListener(mScrollListener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dy = ev.getY() - mDownY;
                // A pull starts a refresh as soon as it passes the touch slop. SmartRefreshLayout
                // instead lets the header follow the finger and starts a refresh only when the
                // header is dragged past its trigger height and released.
                if (dy > mTouchSlop && !content.canScrollVertically(-1)) {
                    startRefresh();
                } else if (dy < -mTouchSlop && !content.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        View view = header.getView();
        if (view.getParent() != this) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        }
        view.setVisibility(mRefreshing ? VISIBLE : GONE);
        if (mPrimaryColors != null) {
            header.setPrimaryColors(mPrimaryColors);
        }
    }

    private void setRefreshFooter(RefreshFooter footer) {
        mFooter = footer;
        View view = footer.getView();
        if (view.getParent() != this) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        }
        updateFooter();
    }

    public RefreshFooter getRefreshFooter() {
        return mFooter;
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = getContext().getResources().getColor(colorIds[i], getContext().getTheme());
        }
        mPrimaryColors = colors;
        if (mHeader != null) {
            mHeader.setPrimaryColors(colors);
        }
    }

    @Override
    public void setHeaderHeight(float heightDp) {
        mHeaderHeight = (int) (heightDp * getResources().getDisplayMetrics().density);
        if (mHeader != null) {
            mHeader.getView().getLayoutParams().height = mHeaderHeight;
            mHeader.getView().requestLayout();
        }
    }

    @Override
    public void setFooterHeight(float heightDp) {
        mFooterHeight = (int) (heightDp * getResources().getDisplayMetrics().density);
        if (mFooter != null) {
            mFooter.getView().getLayoutParams().height = mFooterHeight;
            mFooter.getView().requestLayout();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
    }

    /** Starts a refresh after the delay (ms), as a pull down would. */
    public void autoRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, delayed);
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    /**
     * The success flag is ignored and the header is hidden at once. In SmartRefreshLayout the flag
     * decides whether the header shows a finished or a failed state, and the header is hidden only
     * after its finish animation.
     */
    public void finishRefresh(boolean success) {
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.getView().setVisibility(GONE);
        }
    }

    public void finishLoadMore() {
        finishLoadMore(true);
    }

    /**
     * The success flag is ignored here, unlike the library's footer, which shows a finished or a
     * failed state before it hides.
     */
    public void finishLoadMore(boolean success) {
        mLoading = false;
        updateFooter();
    }

    public void finishLoadMoreWithNoMoreData() {
        mLoading = false;
        setNoMoreData(true);
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        updateFooter();
    }

    private void startRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return;
        }
        mRefreshing = true;
        if (mHeader != null) {
            mHeader.getView().setVisibility(VISIBLE);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (!mEnableLoadMore || mLoadMoreListener == null || mNoMoreData || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        updateFooter();
        mLoadMoreListener.onLoadMore(this);
    }

    private void updateFooter() {
        if (mFooter == null) {
            return;
        }
        if (mFooter instanceof ClassicsFooter) {
            ((ClassicsFooter) mFooter).setNoMoreData(mNoMoreData);
        }
        mFooter.getView().setVisibility(mLoading || mNoMoreData ? VISIBLE : GONE);
    }

    /** The first child that is neither the header nor the footer. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((mHeader == null || child != mHeader.getView())
                    && (mFooter == null || child != mFooter.getView())) {
                return child;
            }
        }
        return null;
    }
}
