/*
 * Shows the details for one method id, loaded by MethodResultPresenter. start checks the network
 * and passes the id, bindListeners hands it to the presenter and starts the load, and the
 * presenter answers through showResult. As the list scrolls, the title bar fades in over the first
 * titleHeight pixels. When the content is only slightly taller than the list, checkScrollEnd turns
 * the fade off for good.
 */
package com.ralnevex.main.function.health.huofar.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.adapter.TiaoyangDetailsAdapter;
import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;
import com.ralnevex.main.function.health.huofar.presenter.MethodResultPresenter;
import com.ralnevex.main.function.health.huofar.view.MethodResultView;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;

public class TiaoyangDetailsActivity extends BaseActivity implements MethodResultView {

    /**
     * Computed once, when the class loads, from the application's resources; it sets the fade
     * distance and the overflow limit in checkScrollEnd.
     */
    public static final int titleHeight = MainApplication.HELPER.getApplication().getResources().getDimensionPixelOffset(R.dimen.x300);
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    TiaoyangDetailsAdapter adapter;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rl_real_title)
    RelativeLayout mRlRealTitle;
    @BindView(R.id.target)
    View mTarget;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.title_bg)
    View mTitleBg;
    /**
     * Never set back to true here; while false, each scroll forces alpha 0.
     */
    boolean titleFadeEnabled = true;

    LinearLayoutManager layoutManager;

    /**
     * Without a network it shows a toast and does not launch.
     */
    public static void start(Context context, long methodId) {
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        context.startActivity(new Intent(context, TiaoyangDetailsActivity.class).putExtra("methodId", methodId));
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    protected void initView() {

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new TiaoyangDetailsAdapter(this);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0, so scrolling that keeps alpha at 0 makes no view calls.
            float lastAlpha = 0;
            int scrollY;
            float titleAlpha;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!titleFadeEnabled) {
                    titleAlpha = 0;
                } else {
                    scrollY = recyclerView.computeVerticalScrollOffset();
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int position = layoutManager.findFirstVisibleItemPosition();
                    //position > 0,说明title已经隐藏，显示真正的标题
                    //title显示过程中，position一直为0
                    if (scrollY < titleHeight && position == 0) {
                        titleAlpha = ((float) scrollY) / titleHeight;
                    } else {
                        titleAlpha = 1;
                    }
                }

                // Views are updated only when alpha changes, not on every scroll event.
                if (titleAlpha != lastAlpha) {
                    lastAlpha = titleAlpha;
                    setTitleAlpha(titleAlpha);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // The empty state also hides the title bar.
        setTitleAlpha(0);
    }

    private void setTitleAlpha(float titleAlpha) {
        // The background and divider follow alpha linearly, but the title flips: 0.96 gives 1 and
        // 0.9 gives 0.
        mTitleBg.setAlpha(titleAlpha);
        mDivider.setAlpha(titleAlpha);
        //单独给标题设置要么0，要么1，否则容易和title重叠
        mTvTitle.setAlpha(titleAlpha > 0.95 ? 1 : 0);
    }

    @Override
    protected void bindListeners() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        Long methodId = intent.getLongExtra("methodId", 0L);
        //设置id
        ((MethodResultPresenter) presenter).setMethodId(methodId);
        // The loading state is shown before the request, and the presenter's later callback
        // replaces it.
        showLoading();

        //获取数据
        ((MethodResultPresenter) presenter).loadData();
    }

    @Override
    protected View getLoadingTargetView() {
        return mTarget;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MethodResultPresenter(this);
    }

    /**
     * Also bound to the iv_back click through the generated binding.
     */
    @Override
    @OnClick(R.id.iv_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tiaoyang_details;
    }

    @Override
    public void showResult(MethodResultEntity result) {
        mTvTitle.setText(result.getTitle());
        
        adapter.setResult(result);

        // Posted so the check runs after the new items are laid out; before layout the positions
        // are -1 and the check returns early.
        mRecyclerView.post(this::checkScrollEnd);
    }

    /**
     * Only when the last item is on screen but cut off, it adds up the heights and vertical
     * margins of items 0..last. If the overflow is positive but below titleHeight, the list cannot
     * scroll far enough for alpha to reach 1. For example, a height of 1000 and a total of 1150
     * give a diff of 150, so alpha could only reach 0.5 and the fade is disabled.
     */
    public void checkScrollEnd() {
        //检测是否滑到底部且没有对齐下沿
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        //代表空
        if (lastVisiblePosition == -1 || lastCompletelyVisiblePosition == -1) {
            return;
        }
        if (lastVisiblePosition == layoutManager.getItemCount() - 1 && lastVisiblePosition != lastCompletelyVisiblePosition) {
            int height = mRecyclerView.getHeight();
            int totalChildHeight = 0;
            for (int i = 0; i <= lastVisiblePosition; i++) {
                View view = layoutManager.findViewByPosition(i);
                int childHeight = view.getHeight();
                totalChildHeight += childHeight;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    totalChildHeight += mlp.bottomMargin + mlp.topMargin;
                }
            }

            int diff = totalChildHeight - height;

            if (diff > 0 && diff < titleHeight) {
                //滑到底部且最后一个item没有对齐下沿,隐藏title效果
                titleFadeEnabled = false;
            }
        }
    }
}
