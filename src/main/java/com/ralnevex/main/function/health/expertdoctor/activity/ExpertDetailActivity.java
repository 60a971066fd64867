/*
 * Shows one expert's detail page: a header pager of doctor descriptions above a refreshable list
 * of answers, each of which is either played inline as audio or opened in a separate video player,
 * depending on a config flag. The activity is the view for an ExpertRadioPresenter, which pushes
 * descriptions, answer pages and recommendations back through callbacks that change descList or
 * answerList and then refresh an adapter. Playback state is kept in each answer's radio status
 * plus mLastPosition, the index of the row last started. The click handler, the EventBus
 * subscribers, the headset-unplug receiver and the lifecycle callbacks all update that row. The
 * bus registration and the receiver set up in initView are released in onDestroy.
 */
package com.ralnevex.main.function.health.expertdoctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.helper.AudioPlayer;
import com.ralnevex.common.helper.DialogHelper;
import com.ralnevex.common.helper.TtsUtil;
import com.ralnevex.main.R;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.health.expertdoctor.adapter.ExpertDescPagerAdapter;
import com.ralnevex.main.function.health.expertdoctor.adapter.ExpertRadioAdapter;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.main.function.health.expertdoctor.event.VideoPrepareComplete;
import com.ralnevex.main.function.health.expertdoctor.listenhistory.ListenHistoryHelper;
import com.ralnevex.main.function.health.expertdoctor.presenter.ExpertRadioPresenter;
import com.ralnevex.main.function.health.expertdoctor.view.ExpertDetailView;
import com.ralnevex.main.function.main.event.PhoneStatus;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;
import com.ralnevex.router.event.AudioFocusLostEvent;
import com.ralnevex.router.event.PlayCompleteEvent;
import com.ralnevex.router.event.PlayProgressEvent;
import com.ralnevex.router.event.PrepareCompleteEvent;
import com.ralnevex.utils.ClickUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.rollviewpager.RollPagerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 专家答案
 */
public class ExpertDetailActivity extends BaseActivity implements ExpertDetailView, OnRefreshLoadMoreListener {

    @BindView(R.id.ll_back_left)
    LinearLayout mBackLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rv_expert_expert)
    RecyclerView mRvExpertExpert;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private ExpertDescPagerAdapter headerAdapter;
    private ExpertRadioAdapter expertAdapter;

    private ArrayList<ExpertDescEntity> descList = new ArrayList<>();
    private ArrayList<ExpertRadioEntity> answerList = new ArrayList<>();
    /**
     * Index into answerList of the row whose playback was last started, or -1 before any; the
     * event handlers below index answerList with it, so they assume it has been set.
     */
    private int mLastPosition = -1;
    private AudioPlayer audioPlayer;
    /**
     * Read from the tag_id extra in initView and passed to every presenter load.
     */
    private Long tagId;
    /**
     * Answer to jump to once it appears in the list; -1 means none, and scrollToAnswer resets it
     * to -1 after the first match so the jump happens only once.
     */
    private int answerId = -1;
    RollPagerView headerRollPager;
    private View mHeaderView;

    /**
     * When audio output is about to become noisy, inline playback is paused and the last-started
     * row is marked paused (status 3) so its button reflects the pause.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) { // 异常拔出外设
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    answerList.get(mLastPosition).setRadioStatus(3);
                    expertAdapter.notifyDataSetChanged();
                    audioPlayer.pause();
                }
            }
        }
    };

    /**
     * Adds vertical gaps between list rows: position 0 gets no offset set, position 1 gets a top
     * offset of 0, and every later row gets spacing on top, so the first row after position 0 sits
     * flush.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) != 0) {
                if (parent.getChildLayoutPosition(view) == 0 ||
                        parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = 0;
                } else {
                    outRect.top = spacing;
                }
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * doctor_id is only put when non-null, so buildPresenter falls back to -1 when it was omitted.
     */
    public static Intent createIntent(Context mContext, Long doctorId, long tagId, Integer answerId) {
        Intent intent = new Intent(mContext, ExpertDetailActivity.class);
        if (doctorId != null) {
            intent.putExtra("doctor_id", doctorId);
        }
        intent.putExtra("tag_id", tagId);
        intent.putExtra("answer_id", answerId);
        return intent;
    }

    protected ExpertRadioPresenter buildPresenter() {
        long doctorId = getIntent().getLongExtra("doctor_id", -1);
        return new ExpertRadioPresenter(this, doctorId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_detail;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRefreshLayout;
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    protected void initView() {
        mBackLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.expert_detail));
        // Registration is guarded because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The init calls run in this order because the header adapter needs headerRollPager and
        // the list adapter needs mHeaderView and audioPlayer, all created by the steps before
        // them.
        audioPlayer = AudioPlayer.getInstance();
        initRecyclerView(); // 初始化历史答案列表
        initHeaderView(); // 初始化头部详情
        initRefreshLayout(); // 初始化刷新组件
        initHeaderAdapter(); // 初始化头部详情Adapter
        initExpertAdapter();// 初始化列表Adapter
        registerNoisyReceiver(); // 注册广播接收者

        // Both ids are read here and used later by requestData and scrollToAnswer.
        tagId = getIntent().getLongExtra("tag_id", 0);
        answerId = getIntent().getIntExtra("answer_id", -1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only text-to-speech is stopped here; inline audio is paused in onStop instead.
        TtsUtil.stopSpeak();
    }

    private void initHeaderView() {
        // Inflated against the RecyclerView without attaching, so the list adapter can own it as
        // its header row.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_expert_detail, mRvExpertExpert, false);
        headerRollPager = mHeaderView.findViewById(R.id.rpv_doctor_desc);
    }

    /**
     * 初始化播放列表
     */
    private void initRecyclerView() {
        mRvExpertExpert.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvExpertExpert.setLayoutManager(mLayoutManager);
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void initHeaderAdapter() {
        headerAdapter = new ExpertDescPagerAdapter(headerRollPager, descList);
        headerRollPager.setAdapter(headerAdapter);
        // Tapping a header page opens the description screen with the name, description and
        // hospital of that entry.
        headerAdapter.setOnItemClickListener((v, pos) -> onItemClick(v, pos));
    }

    private void onItemClick(View v, int position) {
        // Returns early when ClickUtil.isClick reports false, so rapid repeated taps do not open
        // the screen more than once.
        if (!ClickUtil.isClick()) return;

        ExpertDescEntity currentData = descList.get(position);
        startActivity(ExpertDesActivity.Companion.newIntent(
                this,
                currentData.getName(),
                currentData.getDescription(),
                currentData.getHospital()
        ));
    }

    /**
     * 初始化列表Adapter
     */
    private void initExpertAdapter() {
        // The adapter shares answerList and the player instance, so status changes made here on
        // entries show once notifyDataSetChanged runs.
        expertAdapter = new ExpertRadioAdapter(answerList, this, audioPlayer);
        // Handing the header to the adapter is why the code elsewhere treats position 0 apart and
        // offsets answerList indices by one.
        expertAdapter.setHeaderView(mHeaderView, mRvExpertExpert);
        mRvExpertExpert.setAdapter(expertAdapter);

        int spacing = getResources().getDimensionPixelSize(R.dimen.expertlist_item_linespacing);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(spacing);
        mRvExpertExpert.addItemDecoration(spacingItemDecoration);

        expertAdapter.setPlayListener(new ExpertRadioAdapter.OnPlayListener() {
            @Override
            public void onPlay(int position, String imgUrl) {
                // With the play mode flag on, a tap opens the full player instead of playing
                // inline; the network check comes first so the player is not opened offline.
                if (ConfigCache.isExpertPlayModeEnabled()) {
                    if (!NetWorkUtils.isAvailable(ExpertDetailActivity.this)) {
                        ToastUtil.showNetworkErrorMsg();
                        return;
                    }

                    ExpertRadioEntity currentData = answerList.get(position);
                    startActivity(DetailPlayerActivity.createIntentFromFields(
                            ExpertDetailActivity.this,
                            currentData.getAnswer().getVideoUrl(),
                            currentData.getAnswer().getTitle(),
                            currentData.getAnswer().getLitimg(),
                            currentData.getAnswer().getAnswerId(),
                            currentData.getAnswer().getListenTimes(),
                            currentData.getAnswer().getDoctorId(),
                            currentData.getDoctor().getHead(),
                            currentData.getDoctor().getName(),
                            currentData.getDoctor().getPosition(),
                            currentData.getAnswer().getTagId()
                    ));

                    // Recorded so that a later VideoPrepareComplete event bumps this row's listen
                    // count.
                    mLastPosition = position;
                } else {
                    selectItem(position);
                }
            }

            /**
             * 根据当前状态跟随mLastPosition 设置状态 0.停止 1.准备中 2.播放 3.暂停
             * @param position 选中的position条目
             */
            private void selectItem(int position) {
                /*
                  因为行与行之间存在复用关系 当前点击的position与上一次点击的position相比
                   整体播放状态为改变时，需要把上一次点击的位置的状态改为0（停止）
                   然后根据当前的状态来决定播放，还是暂停
                 */
                if (mLastPosition != -1 && mLastPosition != position) {
                    // Any status from 1 to 3 on the previously started row resets to 0; for
                    // example, with row 2 playing and row 5 tapped, row 2 goes to 0 before row 5
                    // is handled.
                    ExpertRadioEntity oldData = answerList.get(mLastPosition);
                    switch (oldData.getRadioStatus()) {
                        case 1:
                            oldData.setRadioStatus(0);
                            break;
                        case 2:
                            oldData.setRadioStatus(0);
                            break;
                        case 3:
                            oldData.setRadioStatus(0);
                            break;
                    }
                }

                // mLastPosition must be updated before startPlayback, because playRadioUrl and the
                // later prepare and progress events read this index.
                mLastPosition = position;
                ExpertRadioEntity currentData = answerList.get(position);
                // From 0 a fresh playback starts (status becomes 1, then 2 on
                // PrepareCompleteEvent); 2 pauses to 3; 3 resumes to 2; status 1 matches no case,
                // so a tap while preparing only refreshes the list.
                switch (currentData.getRadioStatus()) {
                    case 0:
                        startPlayback(currentData);
                        break;
                    case 2: // 如果是播放状态，则暂停
                        if (audioPlayer != null && audioPlayer.isPlaying()) {
                            audioPlayer.pause();
                        }
                        currentData.setRadioStatus(3);
                        break;
                    case 3:// 如果是暂停状态，则开始播放
                        if (audioPlayer != null && !audioPlayer.isPlaying()) {
                            audioPlayer.play();
                        }
                        currentData.setRadioStatus(2);
                        break;
                }

                expertAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Stops whatever is playing, then starts the row's audio URL in a way chosen by connectivity.
     */
    private void startPlayback(ExpertRadioEntity currentData) {
        // 停止上一次播放
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }

        String radioUrl = currentData.getAnswer().getRadioUrl();
        if (NetWorkUtils.isAvailable(this)) {
            // On Wi-Fi, or when isConnected reports false while isAvailable reports true, playback
            // starts at once; only a connected non-Wi-Fi network goes through the confirmation
            // dialog.
            if (NetWorkUtils.isWifiConnected(this) || !NetWorkUtils.isConnected(this)) {
                currentData.setRadioStatus(1);
                playRadioUrl(radioUrl);
            } else if (NetWorkUtils.isConnected(this)) {//当前连接的是数据连接
                // The row's status is changed only when the dialog's listener runs
                // playAfterConfirm.
                DialogHelper.showConfirmWithButtons(
                        this,
                        "",
                        getResources().getString(com.ralnevex.main.R.string.sure_to_use_4g),
                        null,
                        getResources().getString(com.ralnevex.main.R.string.continue_use),
                        getResources().getString(com.ralnevex.main.R.string.ass_btn_ok),
                        null,
                        v -> playAfterConfirm(currentData, radioUrl, v)
                );
            }

        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * This runs after selectItem's refresh has already happened, so it notifies the adapter itself
     * to show the preparing state.
     */
    private void playAfterConfirm(ExpertRadioEntity currentData, String radioUrl, View v) {
        currentData.setRadioStatus(1);
        expertAdapter.notifyDataSetChanged();
        playRadioUrl(radioUrl);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // On first creation both loads are requested; after recreation the saved lists are reused
        // only when both are non-empty, otherwise everything is requested again.
        if (savedInstanceState == null) {
            requestData();
        } else {
            ArrayList<ExpertDescEntity> descEntities = savedInstanceState.getParcelableArrayList("expert_desc_list");
            ArrayList<ExpertRadioEntity> answerEntities = savedInstanceState.getParcelableArrayList("expert_answer_list");
            if (descEntities != null && !descEntities.isEmpty() && answerEntities != null && !answerEntities.isEmpty()) {
                descList.addAll(descEntities);
                // Restored rows are reset to stopped, since the status saved with them described
                // playback from before recreation.
                for (ExpertRadioEntity answerEntity : answerEntities) {
                    answerEntity.setRadioStatus(0);
                }
                answerList.addAll(answerEntities);
                if (expertAdapter != null) {
                    expertAdapter.notifyDataSetChanged();
                }
                if (headerAdapter != null) {
                    headerAdapter.notifyDataSetChanged();
                }
            } else {
                requestData();
            }
        }
    }

    private void requestData() {
        showLoading();
        // 请求头部详情
        ((ExpertRadioPresenter) presenter).loadDescList(tagId);
        ((ExpertRadioPresenter) presenter).loadWithMode(tagId, answerList, BasePresenter.RequestMode.FIRST); // 请求答案列表
    }

    /* 注册广播接受者（拔出耳机时的广播） */
    private void registerNoisyReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);
    }

    private void unregisterNoisyReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so failures here are ignored.
        try {
            unregisterReceiver(noisyReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Counts showEmpty calls; requestData starts two loads, and the base empty view is shown only
     * from the second call on, so one empty result alone does not replace the page. The counter is
     * never reset.
     */
    private int callCount = 0;

    @Override
    public void showEmpty() {
        callCount++;
        if (callCount >= 2) {
            super.showEmpty();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showDescList(ArrayList<ExpertDescEntity> entities) {
        if (descList != null) {
            // Cleared and refilled in place so headerAdapter, which was built on this same list,
            // sees the new entries.
            descList.clear();
            descList.addAll(entities);
            if (headerAdapter != null) {
                headerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 监听触发事件
     */
    @OnClick({R.id.ll_back_left})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back_left:
                finish();
                break;
        }
    }

    @Override
    public void hideLoading4() {
        // Ends the pull-to-refresh animation.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void showEmpty4() {
        // Ends the current load-more as unsuccessful.
        mRefreshLayout.finishLoadMore(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The toast only informs; the request is still issued when offline.
        if (!NetWorkUtils.isAvailable(this)) ToastUtil.showNetworkErrorMsg();
        ((ExpertRadioPresenter) presenter).loadWithMode(tagId, answerList, BasePresenter.RequestMode.REFRESH);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (!NetWorkUtils.isAvailable(this)) ToastUtil.showNetworkErrorMsg();
        ((ExpertRadioPresenter) presenter).loadWithMode(tagId, answerList, BasePresenter.RequestMode.LOAD_MORE);
    }

    @Override
    public void showRadioList(ArrayList<ExpertRadioEntity> expertEntityList) {
        if (expertEntityList != null) {
            // Appends the page, then checks whether the requested answer has arrived; the refresh
            // animation is finished whether or not the list was null.
            answerList.addAll(expertEntityList);
            expertAdapter.notifyDataSetChanged();

            scrollToAnswer(answerList);
        }
        mRefreshLayout.finishRefresh();
    }

    /**
     * Searches the whole list for answerId each time a page arrives. On a match it scrolls to the
     * answer, starts it the same way a tap would, and clears answerId. With no match it requests
     * the next page, whose arrival through showRadioHistoryList repeats the search.
     */
    private void scrollToAnswer(ArrayList<ExpertRadioEntity> expertEntityList) {
        if (answerId == -1) return;

        for (ExpertRadioEntity entity : expertEntityList) {
            if (entity.getAnswer() != null && entity.getAnswer().getAnswerId() == answerId) {
                mLastPosition = expertEntityList.indexOf(entity);
                // The +1 skips the header at adapter position 0; for example the answer at index 4
                // is scrolled to position 5.
                mRvExpertExpert.getLayoutManager().scrollToPosition(mLastPosition + 1);
                if (ConfigCache.isExpertPlayModeEnabled()) {
                    // Unlike the tap path, the doctor id passed here comes from the doctor entity
                    // rather than from the answer.
                    startActivity(DetailPlayerActivity.createIntentFromFields(
                            this,
                            entity.getAnswer().getVideoUrl(),
                            entity.getAnswer().getTitle(),
                            entity.getAnswer().getLitimg(),
                            entity.getAnswer().getAnswerId(),
                            entity.getAnswer().getListenTimes(),
                            entity.getDoctor().getDoctorId(),
                            entity.getDoctor().getHead(),
                            entity.getDoctor().getName(),
                            entity.getDoctor().getPosition(),
                            entity.getAnswer().getTagId()
                    ));
                } else {
                    startPlayback(entity);
                }

                answerId = -1;
                break;
            }
        }

        // 目标答案尚未加载到时继续加载下一页
        if (answerId != -1) {
            if (presenter != null) {
                ((ExpertRadioPresenter) presenter).loadWithMode(tagId, answerList, BasePresenter.RequestMode.LOAD_MORE);
            }
        }
    }

    @Override
    public void showLoading4() {
        // Tells the refresh layout that no further pages exist.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showRadioHistoryList(ArrayList<ExpertRadioEntity> expertEntityList2) {
        // A load-more page is appended; scrollToAnswer runs again so a pending answerId keeps
        // paging forward.
        mRefreshLayout.finishLoadMore();

        answerList.addAll(expertEntityList2);
        expertAdapter.notifyDataSetChanged();

        scrollToAnswer(answerList);
    }

    @Override
    public void showRecommendList(ArrayList<ExpertRadioEntity> expertEntityList2) {
        mRefreshLayout.finishRefresh();
        // Recommendations go to the front, so mLastPosition shifts by their count to keep pointing
        // at the same entry: a row at index 3 becomes index 8 when 5 items are inserted.
        answerList.addAll(0, expertEntityList2);
        if (mLastPosition != -1) {
            mLastPosition += expertEntityList2.size();
        }
        expertAdapter.notifyDataSetChanged();
    }

    private void playRadioUrl(String musicDownloadUrl) {
        // The listen is recorded before the URL is tried, so it is kept even when the URL is empty
        // or playUrl throws; mLastPosition must already point at the row.
        ListenHistoryHelper.recordListen(answerList.get(mLastPosition));
        try {
            if (!TextUtils.isEmpty(musicDownloadUrl)) {
                audioPlayer.playUrl(musicDownloadUrl);
            } else {
                // An empty URL and a thrown exception both reset the row to stopped and show the
                // network error toast.
                if (mLastPosition != -1) {
                    answerList.get(mLastPosition).setRadioStatus(0);
                    expertAdapter.notifyDataSetChanged();
                    ToastUtil.showNetworkErrorMsg();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mLastPosition != -1) {
                answerList.get(mLastPosition).setRadioStatus(0);
                expertAdapter.notifyDataSetChanged();
                ToastUtil.showNetworkErrorMsg();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPrepareComplete(VideoPrepareComplete event) {
        // Counts a listen for the row opened in the video player; the increment is made on the
        // local entity and shown through the adapter.
        if (mLastPosition != -1 && answerList != null) {
            ExpertRadioEntity expertRadioEntity = answerList.get(mLastPosition);
            expertRadioEntity.getAnswer().setListenTimes(expertRadioEntity.getAnswer().getListenTimes() + 1);
            expertAdapter.notifyDataSetChanged();
        }
    }

    /**
     * EventBus 准备播放状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void prepareComplete(PrepareCompleteEvent prepareCompleteEvent) {
        // On success the last-started row moves to playing, one listen is counted locally, and the
        // presenter is asked for the answer's detail by id; on failure the row returns to stopped
        // and a toast is shown.
        ExpertRadioEntity expertRadioEntity = answerList.get(mLastPosition);
        if (prepareCompleteEvent.isComplete()) {
            expertRadioEntity.setRadioStatus(2);
            expertRadioEntity.getAnswer().setListenTimes(expertRadioEntity.getAnswer().getListenTimes() + 1);
            expertAdapter.notifyDataSetChanged();
            if (presenter != null) {
                ((ExpertRadioPresenter) presenter).requestDetail(expertRadioEntity.getAnswer().getAnswerId());
            }
        } else {// 准备完成失败
            expertRadioEntity.setRadioStatus(0);
            expertAdapter.notifyDataSetChanged();
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * EventBus 修改进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayProgressChange(PlayProgressEvent playProgressEvent) {
        ExpertRadioEntity expertRadioEntity = answerList.get(mLastPosition);
        // The progress value is stored as the row's remaining time for the adapter to display.
        expertRadioEntity.setRemainderTime(playProgressEvent.getPlayProgress());
        expertAdapter.notifyDataSetChanged();
    }

    /**
     * EventBus 是否播放完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playComplete(PlayCompleteEvent playCompleteEvent) {
        if (playCompleteEvent.isComplete()) {
            // Only a completed playback resets the row; an event whose isComplete is false leaves
            // it as it is.
            answerList.get(mLastPosition).setRadioStatus(0);
            expertAdapter.notifyDataSetChanged();
        }
    }

    /**
     * eventBus 查看手机状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneStatus(PhoneStatus phoneStatus) {
        // An incoming call pauses inline playback and marks the row paused, the same way an
        // unplugged headset does.
        if (phoneStatus.getStatus() == TelephonyManager.CALL_STATE_RINGING) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                answerList.get(mLastPosition).setRadioStatus(3);
                expertAdapter.notifyDataSetChanged();
                audioPlayer.pause();
            }
        }
    }

    /**
     * 音频焦点丢失时暂停
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AudioFocusChangeListener(AudioFocusLostEvent event) {
        // Losing audio focus pauses the player and marks the last-started row paused.
        if (audioPlayer.isPlaying()) {
            answerList.get(mLastPosition).setRadioStatus(3);
            expertAdapter.notifyDataSetChanged();
            audioPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses rather than stops, so a return can resume from status 3; the
        // bounds check keeps an out-of-range index from throwing.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            if (answerList.size() > mLastPosition && mLastPosition != -1) {
                answerList.get(mLastPosition).setRadioStatus(3);
            }
            expertAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Empty lists are not saved, which makes initData fall back to a fresh request.
        if (!descList.isEmpty()) {
            outState.putParcelableArrayList("expert_desc_list", descList);
        }
        if (!answerList.isEmpty()) {
            outState.putParcelableArrayList("expert_answer_list", answerList);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // On destroy the player is stopped rather than paused, and the receiver and EventBus
        // subscription registered in initView are released.
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        unregisterNoisyReceiver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
