/*
 * Shows the user's expert answer history as a list. A row can play its answer as audio inside the
 * list or open it as a video, and an edit mode lets the user select and delete entries. The
 * presenter fills the list through showListenHistory. Row clicks go to toggleCheck in edit mode
 * and to playback otherwise. mLastPosition links the audio player's EventBus events, the
 * headphone-unplug receiver and onStop to the row whose radio status they update. Selection is
 * kept both in checkedFlags with checkedCount and in each wrapper's isCheck flag, and the select,
 * cancel and toggle paths update both together with the delete button.
 */
package com.ralnevex.main.function.health.expertdoctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.main.R;
import com.ralnevex.main.R2;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.helper.AudioPlayer;
import com.ralnevex.common.helper.DialogHelper;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.health.expertdoctor.adapter.ExpertHistoryAdapter;
import com.ralnevex.main.function.health.expertdoctor.presenter.ListenHistoryPresenter;
import com.ralnevex.main.function.health.expertdoctor.view.ListenHistoryView;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertListenHistoryEntityWrapper;
import com.ralnevex.main.function.health.expertdoctor.event.VideoPrepareComplete;
import com.ralnevex.main.function.main.event.PhoneStatus;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;
import com.ralnevex.router.event.AudioFocusLostEvent;
import com.ralnevex.router.event.PlayCompleteEvent;
import com.ralnevex.router.event.PlayProgressEvent;
import com.ralnevex.router.event.PrepareCompleteEvent;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.dialog.MDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoHistoryActivity extends BaseActivity implements ListenHistoryView {
    @BindView(R2.id.ll_back_left)
    LinearLayout llBackLeft;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.bt_titlebar_edit)
    Button btTitlebarEdit;
    @BindView(R2.id.tv_videohistory_selectall)
    TextView tvVideohistorySelectall;
    @BindView(R2.id.tv_videohistory_delete)
    TextView tvVideohistoryDelete;
    @BindView(R2.id.rl_videohistory_button)
    RelativeLayout rlVideohistoryButton;
    @BindView(R2.id.rv_videohistory)
    RecyclerView rvVideohistory;
    @BindView(R2.id.v_bottom_line)
    View vBottomLine;
    @BindView(R2.id.ll_main)
    LinearLayout llMain;
    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private Animation showAnimation, hideAnimation;
    private ExpertHistoryAdapter adapter;

    /**
     * This list is handed to the adapter at construction. It is changed in place with clear,
     * addAll and iterator removal, each followed by a notify call, and it is never reassigned.
     */
    private ArrayList<ExpertListenHistoryEntityWrapper> historyList = new ArrayList<>();
    /**
     * Holds one flag per row position. The length of 200 caps what toggleCheck accepts, since
     * positions 200 and above are ignored. It also matches the 200-entry threshold at which
     * showListenHistory changes the footer text.
     */
    private boolean[] checkedFlags = new boolean[200];
    private int checkedCount;//选中项个数
    /**
     * Index into historyList of the row last started, either as inline audio or in the video
     * player, with -1 meaning none. The player event handlers and onStop read it to find the row
     * they update.
     */
    private int mLastPosition = -1;

    private AudioPlayer audioPlayer;

    /**
     * Delegates to newPresenter. The casts of presenter to ListenHistoryPresenter elsewhere in
     * this class depend on that method returning this type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Starts the screen with no extras, so everything it shows comes from the presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VideoHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // The isRegistered check avoids registering this subscriber twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        llBackLeft.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.doctor_history));
        btTitlebarEdit.setText(getResources().getString(R.string.br_edit));
        btTitlebarEdit.setVisibility(View.VISIBLE);

        // The delete button starts greyed with a count of 0, the same state that cancelAll
        // restores.
        tvVideohistoryDelete.setTextColor(getResources().getColor(R.color.br_colorTextSecondary));
        String delete = String.format(getResources().getString(R.string.videohistory_deletenum), 0);
        tvVideohistoryDelete.setText(delete);

        // noisyReceiver is an instance field set during construction, so it already exists here
        // even though it is declared further down.
        registerNoisyReceiver();
        audioPlayer = AudioPlayer.getInstance();

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.expertlist_item_linespacing));
        rvVideohistory.addItemDecoration(spaceItemDecoration);
        rvVideohistory.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExpertHistoryAdapter(this, historyList);
        rvVideohistory.setAdapter(adapter);

        // Pull-to-refresh is off, and any load-more attempt ends at once with the no-more-data
        // footer. The whole history therefore comes from the single loadData call in
        // bindListeners, and showListenHistory picks the footer text shown then.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        // A tap on the row body only matters in edit mode. Playback is started from the doctor
        // click listener below.
        adapter.setItemClickListener(new ExpertHistoryAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapter.isEditMode()) {
                    toggleCheck(position);
                }
            }
        });

        adapter.setDoctorClickListener(new ExpertHistoryAdapter.OnDoctorClickListener() {
            @Override
            public void onDoctorClick(View view, int position) {
                // Outside edit mode the click plays the answer: it opens the video player when
                // expert play mode is on, and otherwise plays the answer's audio in the row. In
                // edit mode it toggles the row's check, just like a row tap.
                if (!adapter.isEditMode()){
                    if (ConfigCache.isExpertPlayModeEnabled()){
                        // The network check here covers only the video branch; the audio branch
                        // checks the network inside playWrapper.
                        if (!NetWorkUtils.isAvailable(VideoHistoryActivity.this)) {
                            ToastUtil.showNetworkErrorMsg();
                            return;
                        }

                        ExpertListenHistoryEntityWrapper wrapper = historyList.get(position);
                        // Null entity fields are replaced before the intent is built: answer id
                        // and tag id become -1, and listen count and doctor id become 0.
                        startActivity(DetailPlayerActivity.createIntentFromFields(VideoHistoryActivity.this,
                                wrapper.getEntity().getVideoUrl(),
                                wrapper.getEntity().getTitle(),
                                wrapper.getEntity().getLitimg(),
                                wrapper.getEntity().getAnswerId() == null ? -1 : wrapper.getEntity().getAnswerId(),
                                wrapper.getEntity().getListenTimes() == null ? 0 : wrapper.getEntity().getListenTimes().intValue(),
                                wrapper.getEntity().getDoctorId() == null ? 0 : wrapper.getEntity().getDoctorId(),
                                wrapper.getEntity().getHead(),
                                wrapper.getEntity().getName(),
                                wrapper.getEntity().getPosition(),
                                wrapper.getEntity().getTagId() != null ? wrapper.getEntity().getTagId() : -1));
                        // Recording the position lets onVideoPrepareComplete add one to this row's
                        // listen count when that event arrives.
                        mLastPosition = position;
                    } else {
                        handleRadioClick(position);
                    }

                } else {
                    toggleCheck(position);
                }
            }

            //状态：0 未播放，1 加载中，2 播放中，3 暂停
            private void handleRadioClick(int position) {
                // Runs a small state machine on the row's radio status. Status 0 starts playback
                // through playWrapper, 2 pauses the player and marks the row 3, and 3 resumes it
                // and marks the row 2. A row still loading (1) is left unchanged. For example,
                // tapping paused row 4 while mLastPosition is already 4 calls play(), sets status
                // 2 and changes no other row.
                ExpertListenHistoryEntityWrapper wrapper = historyList.get(position);
                int status = wrapper.getRadioStatus();
                int lastPosition = mLastPosition;
                // mLastPosition is set before playWrapper runs. The player events and the
                // failure path in playUrl use this index to find their row.
                mLastPosition = position;
                switch (status) {
                    case 0:
                        playWrapper(wrapper);
                        break;
                    case 2:
                        if (audioPlayer != null && audioPlayer.isPlaying()) {
                            audioPlayer.pause();
                        }
                        // The status is set even when the player was not playing, so the row shows
                        // paused either way.
                        wrapper.setRadioStatus(3);
                        break;
                    case 3:
                        if (audioPlayer != null && !audioPlayer.isPlaying()) {
                            audioPlayer.play();
                        }
                        wrapper.setRadioStatus(2);
                        break;
                    default:
                        break;
                }
                // If a different row was the last one, its loading, playing or paused state goes
                // back to 0, so only one row shows an active control. This step changes only row
                // status and does not touch the player.
                if (lastPosition != -1 && lastPosition != position) {
                    ExpertListenHistoryEntityWrapper wrapperLast = historyList.get(lastPosition);
                    switch (wrapperLast.getRadioStatus()) {
                        case 2:
                            wrapperLast.setRadioStatus(0);
                            break;
                        case 3:
                            wrapperLast.setRadioStatus(0);
                            break;
                        case 1:
                            wrapperLast.setRadioStatus(0);
                            break;
                        default:
                            break;
                    }
                }
                // One full refresh covers both rows changed above, including the loading status
                // that playWrapper sets on its direct path.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stops any audio still playing, then chooses a path by network state. With no network it
     * shows an error and leaves the row at status 0. On a 4G link without Wi-Fi it asks for
     * confirmation first. Otherwise it marks the row loading and calls playUrl at once. The
     * prepare event or the playUrl failure path later moves the row out of status 1.
     */
    private void playWrapper(ExpertListenHistoryEntityWrapper wrapper) {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        final String radioUrl = wrapper.getEntity().getRadioUrl();
        if (!NetWorkUtils.isAvailable(VideoHistoryActivity.this)) {
            ToastUtil.showNetworkErrorMsg();
        } else if (!NetWorkUtils.isWifiConnected(VideoHistoryActivity.this) && NetWorkUtils.is4G(VideoHistoryActivity.this)) {
            // On a 4G link that is not connected nothing happens, and the row stays at 0.
            if (NetWorkUtils.isConnected(VideoHistoryActivity.this)) {
                DialogHelper.showConfirmWithButtons(this, "",
                        getResources().getString(R.string.sure_to_use_4g), null,
                        getResources().getString(R.string.continue_use),
                        getResources().getString(R.string.ass_btn_ok),
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The answer arrives after handleRadioClick has already refreshed
                                // the list, so this callback must notify the adapter itself for
                                // the loading state to show.
                                wrapper.setRadioStatus(1);
                                adapter.notifyDataSetChanged();
                                playUrl(radioUrl);
                            }
                        });
            }
        } else {
            // No notify is needed here, because handleRadioClick refreshes the list right after
            // playWrapper returns.
            wrapper.setRadioStatus(1);
            playUrl(radioUrl);
        }
    }

    /**
     * Loads the bottom bar's show and hide animations, which enterEditMode and exitEditMode start,
     * then asks the presenter to load the history. The presenter cast relies on newPresenter.
     */
    @Override
    protected void bindListeners() {
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.br_bottom_menu_in);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.br_bottom_menu_out);
        ((ListenHistoryPresenter) presenter).loadData();
    }

    /**
     * Protected, so a subclass can supply a different ListenHistoryPresenter.
     */
    protected ListenHistoryPresenter newPresenter() {
        return new ListenHistoryPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return llMain;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videohistory;
    }

    /**
     * The edit button and the select-all label store their mode in their own text. The shown
     * string is compared with the resource string to decide which way to switch, so both labels
     * must be set only from these resources.
     */
    @OnClick({R2.id.ll_back_left, R2.id.bt_titlebar_edit, R2.id.tv_videohistory_selectall, R2.id.tv_videohistory_delete})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_back_left) {
            finish();
        } else if (i == R.id.bt_titlebar_edit) {
            if (getResources().getString(R.string.br_edit).equals(btTitlebarEdit.getText().toString())) {
                // Entering edit mode reports a statistics event. Leaving it also clears every
                // selection through cancelAll.
                DataReporter.reportFunc(100046);
                enterEditMode();
            } else {
                exitEditMode();
                cancelAll();
            }
            adapter.notifyDataSetChanged();

        } else if (i == R.id.tv_videohistory_selectall) {
            if (getResources().getString(R.string.videohistory_selectall).equals(tvVideohistorySelectall.getText().toString())) {
                selectAll();
            } else {
                cancelAll();
            }

        } else if (i == R.id.tv_videohistory_delete) {
            onDeleteClick();

        }
    }

    /**
     * An empty URL and an exception from the player are handled the same way. The row at
     * mLastPosition returns to status 0, the list refreshes and a network error toast appears.
     * When mLastPosition is -1, nothing is shown.
     */
    private void playUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                audioPlayer.playUrl(url);
            } else {
                if (mLastPosition != -1) {
                    ExpertListenHistoryEntityWrapper wrapper = historyList.get(mLastPosition);
                    wrapper.setRadioStatus(0);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showNetworkErrorMsg();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mLastPosition != -1) {
                ExpertListenHistoryEntityWrapper wrapper = historyList.get(mLastPosition);
                wrapper.setRadioStatus(0);
                adapter.notifyDataSetChanged();
                ToastUtil.showNetworkErrorMsg();
            }
        }
    }

    //编辑状态下，切换checkbox选择
    private void toggleCheck(int position) {
        // Flips one row's selection in checkedFlags, checkedCount and the wrapper's isCheck
        // together, then updates the labels. Unchecking always restores the select-all text, and
        // checking switches it to cancel only when the count reaches the list size. For example,
        // with 3 rows and 2 checked, checking the third gives 3 == 3 and the label flips.
        // Unchecking any row then gives 2 and it flips back.
        if (position < 200) {
            if (checkedFlags[position] == true) {
                checkedFlags[position] = false;
                checkedCount--;
                historyList.get(position).setIsCheck(0);
                tvVideohistorySelectall.setText(getResources().getString(R.string.videohistory_selectall));
            } else {
                historyList.get(position).setIsCheck(1);
                checkedFlags[position] = true;
                checkedCount++;
                if (checkedCount == historyList.size()) {
                    tvVideohistorySelectall.setText(getResources().getString(R.string.videohistory_selectall_cancel));
                }
            }
            // With nothing selected, the count is clamped to 0 and the button greyed. Otherwise
            // the button switches to br_color_ff3333 and shows the count.
            if (checkedCount <= 0) {
                tvVideohistoryDelete.setTextColor(getResources().getColor(R.color.br_colorTextSecondary));
                checkedCount = 0;
                String delete = String.format(getResources().getString(R.string.videohistory_deletenum), checkedCount);
                tvVideohistoryDelete.setText(delete);
            } else {
                tvVideohistoryDelete.setTextColor(getResources().getColor(R.color.br_color_ff3333));
                String delete = String.format(getResources().getString(R.string.videohistory_deletenum), checkedCount);
                tvVideohistoryDelete.setText(delete);
            }

            // Only this row is rebound, since no other row changed.
            adapter.notifyItemChanged(position);
        }
    }

    //删除点击事件
    private void onDeleteClick() {
        // Does nothing when no row is selected. When every row is selected, it shows the clear-all
        // dialog, which asks the presenter to delete without a list of ids.
        if (checkedCount > 0) {
            if (checkedCount == historyList.size()) {
                showDeleteDialog(true);//全部清空
            } else {
                showDeleteDialog(false);//选择性清除
            }
        }
    }

    //取消全选
    private void cancelAll() {
        // Clears all 200 flags and the isCheck of each existing row, then returns the count, the
        // delete button and the select-all label to their starting state.
        for (int i = 0; i < checkedFlags.length; i++) {
            checkedFlags[i] = false;
            if (i < historyList.size()) {
                historyList.get(i).setIsCheck(0);
            }
        }
        checkedCount = 0;
        tvVideohistoryDelete.setTextColor(getResources().getColor(R.color.br_colorTextSecondary));
        String delete = String.format(getResources().getString(R.string.videohistory_deletenum), 0);
        tvVideohistoryDelete.setText(delete);
        adapter.notifyDataSetChanged();
        tvVideohistorySelectall.setText(getResources().getString(R.string.videohistory_selectall));
    }

    //全选
    private void selectAll() {
        // Sets every flag, including positions past the end of the list, but counts only
        // historyList.size() rows, so the button shows the number of real entries. For example,
        // with 12 rows all 200 flags become true and the button shows 12.
        for (int i = 0; i < checkedFlags.length; i++) {
            checkedFlags[i] = true;
            if (i < historyList.size()) {
                historyList.get(i).setIsCheck(1);
            }
        }
        checkedCount = historyList.size();
        tvVideohistoryDelete.setTextColor(getResources().getColor(R.color.br_color_ff3333));
        String delete2 = String.format(getResources().getString(R.string.videohistory_deletenum), historyList.size());
        tvVideohistoryDelete.setText(delete2);
        adapter.notifyDataSetChanged();
        tvVideohistorySelectall.setText(getResources().getString(R.string.videohistory_selectall_cancel));
    }

    //退出编辑
    private void exitEditMode() {
        // Hides the bottom bar and its divider and plays the hide animation. It does not clear the
        // selection, so callers that need that also call cancelAll, as the edit button does.
        btTitlebarEdit.setText(getResources().getString(R.string.br_edit));
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();

        vBottomLine.setVisibility(View.GONE);
        rlVideohistoryButton.setVisibility(View.GONE);
        rlVideohistoryButton.startAnimation(hideAnimation);
    }

    //进入编辑
    private void enterEditMode() {
        // Shows the bottom bar and divider with the show animation and switches the adapter into
        // edit mode, where row taps toggle checks.
        btTitlebarEdit.setText(getResources().getString(R.string.br_cancel));
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();

        vBottomLine.setVisibility(View.VISIBLE);
        rlVideohistoryButton.setVisibility(View.VISIBLE);
        rlVideohistoryButton.startAnimation(showAnimation);

//        底部控件出现时，列表滚动到底部
        if (((LinearLayoutManager) rvVideohistory.getLayoutManager()).findLastCompletelyVisibleItemPosition() == historyList.size() - 1) {
            // This runs only when the last row was fully visible before the bar appeared; other
            // scroll positions are kept.
            rvVideohistory.scrollToPosition(historyList.size() - 1);
        }
    }

    @Override
    public void showListenHistory(List<ExpertListenHistoryEntityWrapper> wrappers) {
        // A non-empty result replaces the whole list in place. A null or empty result hides the
        // list, the edit button and the bottom bar, and shows the empty-history image instead.
        if (wrappers != null && wrappers.size() > 0) {
            showEmpty();
            rvVideohistory.setVisibility(View.VISIBLE);
            historyList.clear();
            historyList.addAll(wrappers);
            adapter.notifyDataSetChanged();
            RefreshFooter footer = mRefreshLayout.getRefreshFooter();
            if (footer instanceof ClassicsFooter) {
                ClassicsFooter classicsFooter = (ClassicsFooter) footer;
                // REFRESH_FOOTER_NOTHING is a static field of ClassicsFooter, so this text applies
                // to every classic footer that reads it later, not only this screen's. With 200 or
                // more entries the max-data tip is chosen; with fewer, the plain no-more-data tip.
                if (wrappers.size() >= 200) {
                    ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.history_max_data_tip);
                } else {
                    ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.history_no_more_data_tip);
                }
            }
        } else {
            rvVideohistory.setVisibility(View.GONE);
            btTitlebarEdit.setVisibility(View.GONE);
            vBottomLine.setVisibility(View.GONE);
            rlVideohistoryButton.setVisibility(View.GONE);
            showTip(R.mipmap.br_bg_no_videohistory_data, "");
        }
    }

    @Override
    public void showHistoryLoading() {
        // Removes every row whose isCheck is 1 and resets the selection count and delete button.
        // If no rows remain, it leaves edit mode, hides the edit button and shows the empty image.
        if (historyList != null) {
            showNetworkError();
            // The row being played is captured before removal so that its index can be found again
            // afterward. For example, rows A, B, C, D with D at mLastPosition 3 and B, C checked
            // leave A, D, and indexOf gives 1. If D itself was removed, the index becomes -1 and
            // the player is stopped.
            ExpertListenHistoryEntityWrapper lastWrapper = mLastPosition != -1 && mLastPosition < historyList.size() ? historyList.get(mLastPosition) : null;
            Iterator<ExpertListenHistoryEntityWrapper> iterator = historyList.iterator();
            while (iterator.hasNext()) {
                ExpertListenHistoryEntityWrapper wrapper = iterator.next();
                if (wrapper.getIsCheck() == 1) {
                    iterator.remove();
                }
            }
            mLastPosition = lastWrapper == null ? -1 : historyList.indexOf(lastWrapper);
            if (mLastPosition == -1 && lastWrapper != null && audioPlayer != null) {
                audioPlayer.stop();
            }
            // The count drops to 0 because every selected row has just been removed.
            checkedCount = 0;
            tvVideohistoryDelete.setTextColor(getResources().getColor(R.color.br_colorTextSecondary));
            String delete = String.format(getResources().getString(R.string.videohistory_deletenum), 0);
            tvVideohistoryDelete.setText(delete);
            if (historyList.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                exitEditMode();
                showTip(R.mipmap.br_no_collection_data, "");
                btTitlebarEdit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideHistoryLoading() {
        // Leaves the list unchanged and only reports, through a toast with the
        // delete_expert_listen_hs_fail text.
        showNetworkError();
        ToastUtil.showToast(getString(R.string.delete_expert_listen_hs_fail));
    }

    /**
     * The clear-all and selective variants differ only in their message, and the title is hidden
     * in both.
     */
    private void showDeleteDialog(final boolean deleteAll) {
        String hint;
        if (deleteAll) {
            hint = getResources().getString(R.string.videohistory_clear_hint);
        } else {
            hint = getResources().getString(R.string.videohistory_delete_hint);
        }

        MDialog dialog = new MDialog.Builder(this)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(View.GONE)
                .setTitle(getResources().getString(R.string.videohistory_deletenum))
                .setMessage(hint)
                .setTitleTextColor(R.color.br_colorTitle)
                .setCancelTextColor(R.color.br_colorTitle)
                .setMsgTextColor(R.color.br_colorTextSecondary)
                .setOKTextColor(R.color.br_colorTitle)
                .setCancelable(true)
                .setCancelStr(getResources().getString(R.string.br_cancel))
                .setOKStr(getResources().getString(R.string.br_sure))
                .positiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clear-all passes no ids and true, which leaves the choice of records to
                        // the presenter.
                        if (deleteAll) {
                            ((ListenHistoryPresenter) presenter).deleteRecords(null, true);
                        } else {
                            // Ids are taken from rows whose isCheck is 1, and checkedFlags is
                            // cleared in the same pass. Removing the rows from historyList is done
                            // by showHistoryLoading, not here.
                            ArrayList<Long> aIds = new ArrayList<>();
                            for (int i = 0; i < checkedFlags.length; i++) {
                                checkedFlags[i] = false;
                                if (i < historyList.size() && historyList.get(i).getIsCheck() == 1) {
                                    aIds.add(historyList.get(i).getEntity().getAnswerId());
                                }
                            }
                            ((ListenHistoryPresenter) presenter).deleteRecords(aIds, false);
                        }
                    }
                })
                .negativeListener(new View.OnClickListener() {
                    // Cancel adds nothing beyond the dialog's own handling, so the selection stays
                    // as it was.
                    @Override
                    public void onClick(View v) {

                    }
                })
                .build();
        dialog.show();
    }

    /**
     * 视频准备完毕播放中
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPrepareComplete(VideoPrepareComplete prepareComplete) {
        // Adds one to the listen count of the row opened in the video player, treating a null
        // count as 0. For example, null becomes 1 and 7 becomes 8.
        if (mLastPosition != -1 && historyList != null) {
            ExpertListenHistoryEntityWrapper wrapper = historyList.get(mLastPosition);
            wrapper.getEntity().setListenTimes((wrapper.getEntity().getListenTimes() == null ? 0 : wrapper.getEntity().getListenTimes()) + 1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 准备完毕
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void prepareComplete(PrepareCompleteEvent event) {
        // On success the row moves from loading to playing, its listen count goes up by one, and
        // the presenter requests the answer's details with the Long id narrowed to int. A null id
        // skips that request. On failure the row returns to 0 and a network error toast appears.
        ExpertListenHistoryEntityWrapper wrapper = historyList.get(mLastPosition);
        if (event.isComplete()) {
            wrapper.setRadioStatus(2);
            wrapper.getEntity().setListenTimes((wrapper.getEntity().getListenTimes() == null ? 0 : wrapper.getEntity().getListenTimes()) + 1);
            adapter.notifyDataSetChanged();
            if (presenter != null && wrapper.getEntity().getAnswerId() != null){
                ((ListenHistoryPresenter)presenter).requestDetail(new Long(wrapper.getEntity().getAnswerId()).intValue());
            }
        } else {
            wrapper.setRadioStatus(0);
            adapter.notifyDataSetChanged();
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * 剩余时间改变
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayProgressChange(PlayProgressEvent event) {
        // The -1 check keeps a progress event without a started row from indexing the list. The
        // value is stored as the row's remainder time and appears on the next bind.
        if (mLastPosition == -1) {
            return;
        }
        ExpertListenHistoryEntityWrapper wrapper = historyList.get(mLastPosition);
        wrapper.setRemainderTime(event.getPlayProgress());
        adapter.notifyDataSetChanged();
    }

    /**
     * 播放完毕
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playComplete(PlayCompleteEvent event) {
        // Only a completed playback resets the row to 0, which shows the play control again.
        if (event.isComplete()) {
            ExpertListenHistoryEntityWrapper wrapper = historyList.get(mLastPosition);
            wrapper.setRadioStatus(0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 电话来电
     *
     * @param phoneStatus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneStatus(PhoneStatus phoneStatus) {
        // Pauses only for status 1 and only while audio is actually playing. The row is marked 3,
        // so a later tap resumes through handleRadioClick's case 3 instead of restarting.
        if (phoneStatus.getStatus() == 1) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                ExpertListenHistoryEntityWrapper wrapper = historyList.get(mLastPosition);
                wrapper.setRadioStatus(3);
                adapter.notifyDataSetChanged();
                audioPlayer.pause();
            }
        }
    }

    /**
     * 失去焦点
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AudioFocusChangeListener(AudioFocusLostEvent event) {
        // Uses the same pause-and-mark-3 handling as an incoming call, here triggered by the loss
        // of audio focus.
        if (audioPlayer.isPlaying()) {
            ExpertListenHistoryEntityWrapper wrapper = historyList.get(mLastPosition);
            wrapper.setRadioStatus(3);
            adapter.notifyDataSetChanged();
            audioPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing instead of stopping when the screen is left lets the user resume the row with
        // play() through case 3 after returning.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            ExpertListenHistoryEntityWrapper wrapper = historyList.get(mLastPosition);
            wrapper.setRadioStatus(3);
            adapter.notifyDataSetChanged();
        }
    }

    private void registerNoisyReceiver() {
        //  拔出耳机音频输出需暂停静音
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Registered once from initView and paired with unregisterNoisyReceiver in onDestroy.
        registerReceiver(noisyReceiver, filter);
    }

    private void unregisterNoisyReceiver() {
        // Any exception from unregisterReceiver is swallowed, so onDestroy still goes on to
        // unregister from EventBus.
        try {
            unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_AUDIO_BECOMING_NOISY is sent when audio output leaves headphones. Playback
            // pauses and the row is marked 3, as in the call and focus handlers.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    ExpertListenHistoryEntityWrapper wrapper = historyList.get(mLastPosition);
                    wrapper.setRadioStatus(3);
                    adapter.notifyDataSetChanged();
                    audioPlayer.pause();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player obtained from AudioPlayer.getInstance is stopped so that audio does not
        // outlive this screen. After that the receiver and the EventBus subscription are released.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        unregisterNoisyReceiver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Adds the same bottom gap below every row, the last one included, using the size initView
     * passes from expertlist_item_linespacing.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpace;

        public SpaceItemDecoration(int bottomSpace) {
            this.bottomSpace = bottomSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottomSpace;
        }
    }
}
