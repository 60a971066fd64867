/*
 * Shows the user's collected health articles as a paged list with pull-to-refresh and load-more,
 * plus an edit mode for selecting and deleting entries. Loading and deletion go through
 * HealthCollectPresenter, which reports back through the HealthCollectView callbacks. Those
 * callbacks replace, append to or prune collectList, the one list the adapter also reads.
 * checkedCount tracks how many rows are ticked and drives the Delete and Select-all labels.
 * haveNextPage decides whether load-more asks the presenter for another page, and whether deleting
 * every loaded row counts as clearing the whole collection. The activity registers with EventBus
 * in initView and unregisters in onDestroy, so syncCollectInfo can remove an article by id.
 */
package com.ralnevex.main.function.health.healthnews.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.main.R;
import com.ralnevex.main.R2;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.health.healthnews.adapter.HealthCollectAdapter;
import com.ralnevex.main.function.health.healthnews.view.HealthCollectView;
import com.ralnevex.main.function.health.healthnews.entity.HealthCollectListEntity.HealthCollectEntity;
import com.ralnevex.main.function.health.healthnews.presenter.HealthCollectPresenter;
import com.ralnevex.main.function.main.entity.HealthInfoEntity;
import com.ralnevex.main.function.main.event.SyncCollectInfoEvent;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.dialog.MDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthCollectActivity extends BaseActivity implements HealthCollectView {

    @BindView(R2.id.ll_back_left)
    LinearLayout llBackLeft;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.bt_titlebar_edit)
    Button btTitlebarEdit;
    @BindView(R2.id.rv_healthcollect_list)
    RecyclerView rvRecyclerview;
    @BindView(R2.id.srl_healthcollect_refresh)
    SmartRefreshLayout mRefresh;
    @BindView(R2.id.ll_healthcollect)
    View llMain;
    @BindView(R2.id.rl_videohistory_button)
    RelativeLayout rlButton;
    @BindView(R2.id.tv_videohistory_delete)
    TextView tvDelete;
    @BindView(R2.id.tv_videohistory_selectall)
    TextView tvSelectAll;
    @BindView(R2.id.view_bottom_line)
    View vBottomLine;

    private HealthCollectAdapter collectAdapter;
    /**
     * Handed to the adapter by reference in setupRecyclerView. Every callback mutates this same
     * instance and then notifies the adapter, so the field must not be reassigned to a new list.
     */
    private ArrayList<HealthCollectEntity> collectList = new ArrayList<>();

    /**
     * Number of entries in collectList whose isCheck is true. toggleItemCheck, selectAll,
     * cancelAll, showCollectNoMore and syncCollectInfo all update it. Comparing it with
     * collectList.size() decides the select-all and clear-all states.
     */
    private int checkedCount;
    /**
     * Slide animations for the bottom delete/select-all bar. They are loaded in bindListeners, so
     * enterEditMode and exitEditMode depend on that having run first.
     */
    private Animation enterAnim;
    private Animation exitAnim;

    /**
     * 是否还有下一页
     */
    private boolean haveNextPage=true;

    public static void launch(Context context){
        context.startActivity(new Intent(context,HealthCollectActivity.class));

    }


    @Override
    protected void initView() {
        // Registering the same subscriber twice makes EventBus throw, hence the guard. onDestroy
        // performs the matching unregister.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvTitle.setText(getResources().getString(R.string.collect_title));
        llBackLeft.setVisibility(View.VISIBLE);
        btTitlebarEdit.setText(getResources().getString(R.string.br_edit));
        // The bottom action bar and its divider start hidden; only enterEditMode shows them.
        vBottomLine.setVisibility(View.GONE);
        rlButton.setVisibility(View.GONE);
        tvDelete.setTextColor(getResources().getColor(R.color.br_color_969696));
        tvDelete.setText(getResources().getString(R.string.delete));
        setupRefresh();
        setupRecyclerView();
    }

    @Override
    protected void bindListeners() {
        enterAnim = AnimationUtils.loadAnimation(this, R.anim.br_bottom_menu_in);
        exitAnim = AnimationUtils.loadAnimation(this, R.anim.br_bottom_menu_out);
        // Only the first page is requested here. When offline, hideLoading clears the loading
        // state and also shows the network-error toast.
        if (NetWorkUtils.isAvailable(this)){
            ((HealthCollectPresenter) presenter).loadData();
        } else {
            hideLoading();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return createCollectPresenter();
    }

    /**
     * Protected, so a subclass can override it to supply a different presenter. createPresenter
     * only delegates to it.
     */
    protected HealthCollectPresenter createCollectPresenter() {
        return new HealthCollectPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return llMain;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_healthcollect;
    }

    private void setupRefresh() {
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // When offline, the footer ends as failed and a toast appears, without any call to
                // the presenter.
                if (NetWorkUtils.isAvailable(HealthCollectActivity.this)) {
                    // If the last page reported no next page, the footer switches to its
                    // no-more-data state and no request is made.
                    if (haveNextPage){
                        ((HealthCollectPresenter) presenter).loadMore();
                    }else {
                        mRefresh.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    mRefresh.finishLoadMore(false);
                    ToastUtil.showNetworkErrorMsg();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetWorkUtils.isAvailable(HealthCollectActivity.this)) {
                    // Reset so that load-more asks the presenter again once the list is reloaded
                    // from the first page.
                    haveNextPage=true;
                    ((HealthCollectPresenter) presenter).refresh();
                } else {
                    mRefresh.finishRefresh(false);
                    ToastUtil.showNetworkErrorMsg();
                }
            }
        });
    }

    private void setupRecyclerView() {
        rvRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        collectAdapter = new HealthCollectAdapter(this, collectList);
        rvRecyclerview.setAdapter(collectAdapter);
        ((DefaultItemAnimator) rvRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        collectAdapter.setItemClickListener((view, position) -> {
            onItemClick(view, position);
        });
    }

    private void onItemClick(View view, int position) {
        // In edit mode a tap toggles the row's check mark. Otherwise the tap opens the article
        // detail screen.
        if (collectAdapter.isSelectionMode()) {
            toggleItemCheck(position);
        } else {
            HealthCollectEntity healthNewsEntity = collectList.get(position);
            // Copies the collected entry's fields into the InfosBean that the detail screen takes.
            // The fourth constructor argument is passed as an empty string.
            HealthInfoEntity.InfosBean bean=new HealthInfoEntity.InfosBean(healthNewsEntity.getImgUrl(),healthNewsEntity.getArticleInfoId(),healthNewsEntity.getLikeNum(),"",healthNewsEntity.getTitle(),healthNewsEntity.getLocationUrl());
            startActivity(HealthMsgItemActivity.Companion.newIntent(this,bean));
        }
    }

    @OnClick({R2.id.ll_back_left, R2.id.bt_titlebar_edit, R2.id.tv_videohistory_selectall, R2.id.tv_videohistory_delete})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back_left) {
            finish();
        } else if (id == R.id.bt_titlebar_edit) {
            // The button's own text serves as the mode flag: while it reads the edit string, the
            // screen is not in edit mode. Entering edit mode also reports a usage event.
            if (getResources().getString(R.string.br_edit).equals(btTitlebarEdit.getText().toString())) {
                DataReporter.reportFunc(100045);
                enterEditMode();
            } else {
                exitEditMode();
                cancelAll();
            }

        } else if (id == R.id.tv_videohistory_selectall) {
            // Select-all works as a toggle. If every loaded row is already checked, it clears them
            // all; otherwise it checks them all.
            if (checkedCount == collectList.size()) {
                cancelAll();
            } else {
                selectAll();
            }
        } else if (id == R.id.tv_videohistory_delete) {
            if (checkedCount == 0)
                return;
            // The clear-all wording appears only when every loaded row is checked and no further
            // page exists. Example: 20 rows loaded, 20 checked, haveNextPage true gives
            // showDeleteDialog(false). The same 20 with haveNextPage false gives
            // showDeleteDialog(true).
            if (checkedCount == collectList.size()) {
                if (haveNextPage){
                    showDeleteDialog(false);
                }else {
                    showDeleteDialog(true);
                }
            } else {
                showDeleteDialog(false);
            }
        }
    }

    /**
     * Restores the Edit label, switches the adapter out of selection mode and hides the bar with
     * its exit animation. Check flags are left as they are, which is why the title-bar branch
     * calls cancelAll right after.
     */
    private void exitEditMode() {
        btTitlebarEdit.setText(getResources().getString(R.string.br_edit));
        collectAdapter.setSelectionMode(false);
        collectAdapter.notifyDataSetChanged();
        vBottomLine.setVisibility(View.GONE);
        rlButton.setVisibility(View.GONE);
        rlButton.startAnimation(exitAnim);
    }

    private void enterEditMode() {
        btTitlebarEdit.setText(getResources().getString(R.string.br_cancel));
        collectAdapter.setSelectionMode(true);
        collectAdapter.notifyDataSetChanged();
        vBottomLine.setVisibility(View.VISIBLE);
        rlButton.setVisibility(View.VISIBLE);
        rlButton.startAnimation(enterAnim);
        // If the last row is fully visible before the bar appears, the list scrolls to that row so
        // it stays at its end once the bar is shown.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvRecyclerview.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        if (lastVisiblePosition == collectList.size()-1) {
            rvRecyclerview.scrollToPosition(collectList.size()-1);
        }
    }

    /**
     * Flips one row's isCheck and updates checkedCount and both bottom labels. Example: 3 rows
     * with 2 checked; tapping the unchecked row raises checkedCount to 3, which equals the size,
     * so Select-all switches to its cancel text and Delete shows a count of 3.
     */
    private void toggleItemCheck(int position) {
        HealthCollectEntity checkItem = collectList.get(position);
        if (checkItem.isCheck) {
            checkItem.isCheck = false;
            checkedCount--;
            collectList.get(position).isCheck = false;
            tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall));
            tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_323232));
        } else {
            collectList.get(position).isCheck = true;
            checkItem.isCheck = true;
            checkedCount++;
            if (checkedCount == collectList.size()) {
                tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall_cancel));
                tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_969696));
            }
        }
        // Clamps the count so it never goes below zero. At zero, Delete turns grey with its plain
        // label; above zero it turns red with the count formatted into videohistory_deletenum.
        if (checkedCount <= 0) {
            checkedCount = 0;
            tvDelete.setTextColor(getResources().getColor(R.color.br_color_969696));
            tvDelete.setText(getResources().getString(R.string.delete));
        } else {
            tvDelete.setTextColor(getResources().getColor(R.color.br_color_ff3333));
            tvDelete.setText(String.format(getResources().getString(R.string.videohistory_deletenum),checkedCount));
        }
        // Only the toggled row is redrawn.
        collectAdapter.notifyItemChanged(position);
    }

    /**
     * 全不选
     */
    private void cancelAll() {
        // Also called after a refresh and when leaving edit mode, so it resets the labels even
        // when nothing was checked.
        for (int i = 0; i < collectList.size(); i++) {
            if (i < collectList.size()) {
                collectList.get(i).isCheck = false;
            }
        }
        checkedCount = 0;
        tvDelete.setTextColor(getResources().getColor(R.color.br_color_969696));
        tvDelete.setText(getResources().getString(R.string.delete));
        collectAdapter.notifyDataSetChanged();
        tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall));
        tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_323232));
    }

    /**
     * 全选
     */
    private void selectAll() {
        for (int i = 0; i < collectList.size(); i++) {
            if (i < collectList.size()) {
                collectList.get(i).isCheck = true;
            }
        }
        // The count covers loaded rows only, not pages that have not been fetched.
        checkedCount = collectList.size();
        tvDelete.setTextColor(getResources().getColor(R.color.br_color_ff3333));
        tvDelete.setText(String.format(getResources().getString(R.string.videohistory_deletenum),checkedCount));
        collectAdapter.notifyDataSetChanged();
        tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_969696));
        tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall_cancel));

    }


    /**
     * clearAll chooses the confirmation message and is passed on to the presenter. On confirm,
     * deleteChecked receives the whole collectList, whose isCheck flags mark the chosen rows.
     */
    private void showDeleteDialog(boolean clearAll) {
        String msg;
        if ((clearAll)){
            msg = getResources().getString(R.string.collect_clear_hint);
        }else {
            msg = getResources().getString(R.string.collect_delete_hint);
        }
        new MDialog.Builder(this)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(View.GONE)
                .setTitle(getResources().getString(R.string.videohistory_deletenum))
                .setMessage(msg)
                .setTitleTextColor(R.color.br_color_323232)
                .setCancelTextColor(R.color.br_color_323232)
                .setMsgTextColor(R.color.br_color_323232)
                .setOKTextColor(R.color.br_color_323232)
                .setCancelable(true)
                .setCancelStr(getResources().getString(R.string.br_cancel))
                .setOKStr(getResources().getString(R.string.br_sure))
                .positiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clearAll){
                            ((HealthCollectPresenter) presenter).deleteChecked(collectList,true);
                        }else {
                            ((HealthCollectPresenter) presenter).deleteChecked(collectList,false);
                        }
                    }
                })
                .negativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build().show();
    }

    /**
     * Result of the first load: replaces the list contents and makes the Edit button visible.
     */
    @Override
    public void showCollectList(List<HealthCollectEntity> list) {
        btTitlebarEdit.setVisibility(View.VISIBLE);
        collectList.clear();
        collectList.addAll(list);
        collectAdapter.notifyDataSetChanged();
    }

    /**
     * Called when the server has no further page. It blocks further load-more requests and
     * switches the footer to no-more-data.
     */
    @Override
    public void showCollectLoading() {
        haveNextPage = false;
        mRefresh.finishLoadMoreWithNoMoreData();
    }

    /**
     * Appends one page and takes the presenter's next-page flag. The Select-all label is reset
     * because the new rows arrive unchecked, so not every row is selected any more.
     */
    @Override
    public void showPagedCollectList(List<HealthCollectEntity> list, boolean haveNextPage) {
        collectList.addAll(list);
        collectAdapter.notifyDataSetChanged();
        mRefresh.finishLoadMore(true);
        this.haveNextPage = haveNextPage;
        tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall));
        tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_323232));
    }

    /**
     * Load-more failed: the footer ends as failed and a network toast appears.
     */
    @Override
    public void hideCollectLoading() {
        mRefresh.finishLoadMore(false);
        ToastUtil.showNetworkErrorMsg();
    }

    /**
     * Result of a refresh: the contents are replaced, not appended. The footer is re-enabled after
     * any earlier no-more-data state, and the selection is cleared because the old rows are gone.
     */
    @Override
    public void appendCollectList(List<HealthCollectEntity> list) {
        collectList.clear();
        collectList.addAll(list);
        collectAdapter.notifyDataSetChanged();
        mRefresh.finishRefresh(true);
        mRefresh.setNoMoreData(false);
        cancelAll();
    }

    /**
     * A refresh that returned nothing; only the refresh header is closed and the list stays as it
     * was.
     */
    @Override
    public void showCollectEmpty() {
        mRefresh.finishRefresh(true);
    }

    @Override
    public void hideCollectEmpty() {
        mRefresh.finishRefresh(false);
        ToastUtil.showNetworkErrorMsg();
    }

    /**
     * A failed deletion shows the network toast when offline, or the delete-failed message when
     * online.
     */
    @Override
    public void showCollectError() {
        if (!NetWorkUtils.isAvailable(this)){
            ToastUtil.showNetworkErrorMsg();
        }else {
            ToastUtil.showToast(getString(R.string.delete_collect_msg_fail));
        }
    }

    /**
     * Called after a successful deletion. It drops every checked row through the iterator, because
     * removing inside a for-each loop would throw ConcurrentModificationException. If rows remain,
     * Delete returns to its idle look. If none remain, the screen leaves edit mode, hides Edit and
     * reloads from the presenter, or shows the empty tip when offline.
     */
    @Override
    public void showCollectNoMore() {
        if (collectList != null) {
            Iterator<HealthCollectEntity> iterator = collectList.iterator();
            while (iterator.hasNext()) {
                HealthCollectEntity temp = iterator.next();
                if (temp.isCheck) {
                    iterator.remove();
                }
            }
            checkedCount = 0;
            if (collectList.size() > 0) {
                tvDelete.setTextColor(getResources().getColor(R.color.br_color_969696));
                tvDelete.setText(getResources().getString(R.string.delete));
                if (collectAdapter != null) {
                    collectAdapter.notifyDataSetChanged();
                }
            } else {
                //状态归位
                exitEditMode();
                btTitlebarEdit.setVisibility(View.GONE);
                tvDelete.setTextColor(getResources().getColor(R.color.br_color_969696));
                tvDelete.setText(getResources().getString(R.string.delete));
                tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall));
                tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_323232));
                if (NetWorkUtils.isAvailable(this)) {
                    ((HealthCollectPresenter) presenter).loadData();
                } else {
                    showTip(R.mipmap.br_no_collection_data, "");
                }
            }
        }
    }

    /**
     * Runs on the main thread, so it can touch views directly. It removes each entry whose article
     * id matches the event's id and lowers checkedCount for each removed row that was checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncCollectInfo(SyncCollectInfoEvent event) {
        Iterator<HealthCollectEntity> iterator = collectList.iterator();
        while (iterator.hasNext()) {
            HealthCollectEntity temp = iterator.next();
            if (temp.getArticleInfoId() == event.getInfoId()) {
                if (temp.isCheck) {
                    checkedCount--;
                }
                iterator.remove();
            }
        }
        if (checkedCount <= 0) {
            checkedCount = 0;
            tvDelete.setTextColor(getResources().getColor(R.color.br_color_969696));
            tvDelete.setText(getResources().getString(R.string.delete));
        } else {
            tvDelete.setText(String.format(getResources().getString(R.string.videohistory_deletenum),checkedCount));
        }
        // Unlike showCollectNoMore, an emptied list here shows the empty tip without reloading.
        if (collectList.size() > 0) {
            if (collectAdapter != null) {
                collectAdapter.notifyDataSetChanged();
            }
        } else {
            exitEditMode();
            showTip(R.mipmap.br_no_collection_data, "");
            btTitlebarEdit.setVisibility(View.GONE);
        }
    }

    //在基类处理之后再提示网络错误
	@Override
	public void hideLoading() {
		// Every call shows the toast, including the offline branch of bindListeners.
		super.hideLoading();
		ToastUtil.showNetworkErrorMsg();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Matches the registration in initView, so the bus no longer holds this destroyed
        // activity.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
	}
}
