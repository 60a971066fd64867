/*
 * Shows a paged list of health news items and fills it through a presenter. initViews picks the
 * query mode from the arguments and asks the presenter for the first page. The presenter answers
 * through the HealthMsgView callbacks, which fill or extend the shared healthMsgList and clear the
 * isLoadingMore guard. Pull to refresh, the refresh layout's load-more and a scroll trigger near
 * the end of the list all call the presenter with that same list and either the tag id or the
 * channel id. showHealthMsgList must run before the append and refresh callbacks, because it
 * creates the adapter they use.
 */
package com.ralnevex.main.function.health.healthnews.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralnevex.common.base.fragment.BaseFragment;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.adapter.HealthCategoryAdapter;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity;
import com.ralnevex.main.function.health.healthnews.view.HealthMsgView;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.main.function.health.healthnews.presenter.HealthNewsListPresenter;
import com.ralnevex.utils.RecyclerViewUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.decoration.SpacesItemDecoration;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class HealthMsgListFragment extends BaseFragment<HealthNewsListPresenter> implements HealthMsgView, RecycleViewAdapter.OnRecyclerViewItemChildClickListener, OnRefreshLoadMoreListener {

    private  int tagId;//标签id;
    private  int channelId;//频道id
    private boolean queryByTag = false;//是否通过标签id查询，该值设为true时，queryId为tagId,否则queryId=channelId

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.v_holding)
    View v_holding ;

    /**
     * Both the scroll trigger and onLoadMore raise this before requesting, so starting from 0 the
     * first load-more asks for page 1.
     */
    public int pageIndex = 0;//分页Index
    /**
     * Whichever load-more trigger fires first sets it, so the other does not request the same page
     * again; every view callback clears it.
     */
    private boolean isLoadingMore = false;//是否在加载更多数据
    protected HealthCategoryAdapter adapter;

    /**
     * This list goes into every presenter call and is wrapped by the adapter; click positions
     * index into it, so it must keep the adapter's order.
     */
    private ArrayList<HealthyMsgEntityWrapper> healthMsgList = new ArrayList();


    public HealthMsgListFragment() {
        Logger.i("HealthMsgListFragment non-parameter constructor");
    }

    /**
     * localSign is stored under "channelId"; a negative tagId later switches initViews to channel
     * mode.
     */
    public static HealthMsgListFragment newInstance(int tagId, int localSign){
        HealthMsgListFragment fragment = new HealthMsgListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tagId", tagId);
        bundle.putInt("channelId", localSign);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_common;
    }

    @Override
    protected HealthNewsListPresenter createPresenter() {
        return new HealthNewsListPresenter(this);
    }
    @Override
    public View getLoadingTargetView(){
        return v_holding;
    }
    @Override
    protected void initViews() {
        tagId = getArguments().getInt("tagId");
        channelId = getArguments().getInt("channelId");
        setupRecyclerView();
        showLoading();
        // A negative tagId means channel mode, so newInstance(-1, 5) loads channel 5 through
        // loadSecondApi; any tagId of 0 or more, including 0, loads by tag through loadFirstApi.
        if(tagId<0){
            queryByTag = false;
            presenter.setFirstApiMode(false);
            presenter.loadSecondApi(healthMsgList,channelId, BasePresenter.RequestMode.FIRST);
        }else{
            queryByTag = true;
            presenter.setFirstApiMode(true);
            presenter.loadFirstApi(healthMsgList, tagId, BasePresenter.RequestMode.FIRST);
        }
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // This second load-more trigger sits beside the refresh layout's own. It fires only on a
        // downward scroll whose last visible position equals size minus 10 exactly, for example
        // position 20 of 30 items. With fewer than 10 items the target is negative and never
        // matches.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //向下滚动
                    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int pastVisibleItems = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        if (pastVisibleItems == healthMsgList.size() - 10) {//最后可见条目距末尾10条时，加载更多
                            if(!isLoadingMore){
                                isLoadingMore =  true;
                                pageIndex++;
                                int queryId = queryByTag ? tagId : channelId;
                                presenter.loadMoreInBackground(healthMsgList, queryId, pageIndex);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showHealthMsgList(ArrayList healthMsgList) {
        FragmentActivity activity = getActivity();
        // The flag is cleared before the activity check, so a response that arrives after detach
        // still leaves load-more usable.
        isLoadingMore = false;
        if (activity == null) {
            return;
        }
        showEmpty();
        if (healthMsgList != null) {
            // New items go in at index 0, ahead of any already in the list.
            this.healthMsgList.addAll(0,healthMsgList);
        }
        mRefreshLayout.setVisibility(View.VISIBLE);
        // The adapter wraps this.healthMsgList itself, so later changes to that list and click
        // positions refer to the same data.
        adapter = new HealthCategoryAdapter(this.healthMsgList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);


        SpacesItemDecoration decoration=new SpacesItemDecoration(MainApplication.HELPER.getApplication(), MainApplication.HELPER.getApplication().getResources().getDimensionPixelSize(R.dimen.x10));
        mRecyclerView.addItemDecoration(decoration);
        mRefreshLayout.finishRefresh();
    }

    /**
     * Scrolls to the top and starts an automatic refresh, which ends in onRefresh. It does nothing
     * when tagId is 0 or the layout is unbound, and any exception is dropped.
     */
    public void refreshToTop(){
        try {
            if (mRefreshLayout != null && tagId != 0) {
                RecyclerViewUtil.moveToPosition((LinearLayoutManager) mRecyclerView.getLayoutManager(), mRecyclerView, 0);
                mRefreshLayout.autoRefresh(0);
            }
        }catch (Exception e){}
    }

    @Override
    public void showNoMoreData() {
        isLoadingMore = false;
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Needs the adapter that showHealthMsgList creates, so the first page must be shown before a
     * load-more result arrives.
     */
    @Override
    public void appendHealthMsgList(ArrayList  healthMsgList) {
        isLoadingMore = false;
        mRefreshLayout.finishLoadMore();
        adapter.addDataAndNotify(healthMsgList);
    }

    @Override
    public void refreshHealthMsgList(ArrayList healthMsgList) {
        isLoadingMore = false;
        mRefreshLayout.finishRefresh();
        adapter.prependItems(healthMsgList);
    }

    @Override
    public void showRefreshError() {
        isLoadingMore = false;
        mRefreshLayout.finishRefresh(false);
    }

    @Override
    public void showLoadMoreError() {
        // A toast appears only when the network is down; the load-more is marked as failed either
        // way.
        if(!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())){
            ToastUtil.showNetworkErrorMsg();
        }
        isLoadingMore = false;
        mRefreshLayout.finishLoadMore(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The toast only warns, and the refresh request below is still sent without a network.
        if(!NetWorkUtils.isAvailable(getActivity())){
            ToastUtil.showNetworkErrorMsg();
        }

        if (queryByTag) {
            presenter.loadFirstApi(healthMsgList, tagId, BasePresenter.RequestMode.REFRESH);
        } else {
            presenter.loadSecondApi(healthMsgList, channelId, BasePresenter.RequestMode.REFRESH);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Skipped while a scroll-triggered load is still running, so one page is not requested
        // twice.
        if (!isLoadingMore) {
            isLoadingMore = true;
            pageIndex++;
            int id = queryByTag ? tagId : channelId;
            presenter.loadMoreInBackground(healthMsgList, id, pageIndex);
        }
    }

    @Override
    public void onItemChildClick(RecycleViewAdapter adapter, View view, int position) {
        try {
            // Without a network the click only shows a toast, and no detail page opens.
            if(!NetWorkUtils.isAvailable(getActivity())){
                ToastUtil.showNetworkErrorMsg();
                return;
            }

            FragmentActivity activity = getActivity();
            if (activity != null) {
                // position comes from the adapter, which wraps this same list, so it indexes
                // healthMsgList directly; any exception here is printed and the click is ignored.
                HealthyMsgEntityWrapper wrapper = healthMsgList.get(position);
                startActivity(HealthMsgItemActivity.Companion.newIntent(activity, wrapper));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
