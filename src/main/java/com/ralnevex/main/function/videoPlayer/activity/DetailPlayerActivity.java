/*
 * Full-screen video player screen for expert answer videos: it reads an ExpertRadioEntity from the
 * launching intent, plays it in a LandLayoutVideo, and fills a list with related answers fetched
 * page by page from UserApi. currentEntity holds the item now playing and is read by the player
 * callbacks, the like handlers and the list listener. mAnswerId stays fixed to the launched answer
 * and drives paging and filtering. initView does all setup and runs again from onNewIntent, so its
 * registration step is guarded. Remote key presses are mapped to volume and player actions, and
 * onDestroy frees the shared player resources only for the most recently set-up instance.
 */
package com.ralnevex.main.function.videoPlayer.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.dalmetia.client.R;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.gsyvideoplayer.b_2;
import com.ralnevex.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.UserStatusHelper;
import com.ralnevex.main.function.health.expertdoctor.activity.ExpertDetailActivity;
import com.ralnevex.main.function.health.expertdoctor.activity.MyExpertListActivity;
import com.ralnevex.main.function.health.expertdoctor.event.VideoPrepareComplete;
import com.ralnevex.main.function.health.expertdoctor.listenhistory.ListenHistoryHelper;
import com.ralnevex.main.function.videoPlayer.entity.ExpertRadioEntity;
import com.ralnevex.main.function.videoPlayer.entity.VideoLikeEntity;
import com.ralnevex.main.function.videoPlayer.logger.NoOpVideoLogger;
import com.ralnevex.main.function.videoPlayer.widget.LandLayoutVideo;
import com.ralnevex.router.event.NetworkConnEvent;
import com.ralnevex.ui.statusbar.StatusBarUtil2;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.voicelib.utils.CustomToast;
import com.ralnevex.widget.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * 播放
 */

public class DetailPlayerActivity extends BaseActivity {
    /**
     * Creation stamp of the newest instance to run initView, shared by all instances; onDestroy
     * compares it with mCreateTime.
     */
    private static long sLastCreateTime;
    /**
     * Assigned by DetailPlayerActivity_ViewBinding from the view with id detail_player.
     */
    @BindView(R.layout.fragment_maintenance_list_card)
    LandLayoutVideo mDetailPlayer;

    /**
     * The entry now playing; set by playEntity and read by the callbacks and click handlers, so it
     * must be non-null before any of them fire.
     */
    private ExpertRadioEntity currentEntity;
    /**
     * Answer id of the launched entry, or -1 when that entry has no answer; picking another item
     * from the list does not change it.
     */
    private long mAnswerId;
    /**
     * Cached maximum music-stream volume, used as the divisor for the percentage in onKeyDown.
     */
    private int maxVolume;
    private AudioManager mAudioManager;
    private long mCreateTime;
    /**
     * Posted with a delay after volume or left/right key releases; the null check covers the view
     * field being cleared by the time it runs.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDetailPlayer != null) {
                mDetailPlayer.bT();
            }
        }
    };

    /**
     * Builds a minimal entity from loose fields, storing doctorId on both the answer and the
     * doctor bean, then delegates to createIntent.
     */
    public static Intent createIntentFromFields(Context context, String videoUrl,
                                                String title, String litimg, long answerId, int listenTimes,
                                                long doctorId, String head, String name, String position, long tagId
                                                ) {
        ExpertRadioEntity entity = new ExpertRadioEntity();
        ExpertRadioEntity.AnswerBean answer = new ExpertRadioEntity.AnswerBean();
        answer.setTitle(title);
        answer.setAnswerId(answerId);
        answer.setLitimg(litimg);
        answer.setVideoUrl(videoUrl);
        answer.setDoctorId(doctorId);
        answer.setListenTimes(listenTimes);
        answer.setTagId(tagId);
        entity.setAnswer(answer);
        ExpertRadioEntity.DoctorBean doctorBean = new ExpertRadioEntity.DoctorBean();
        doctorBean.setDoctorId(doctorId);
        doctorBean.setHead(head);
        doctorBean.setName(name);
        doctorBean.setPosition(position);
        entity.setDoctor(doctorBean);
        return createIntent(context, entity);
    }

    /**
     * The entity travels as a Parcelable under "arg_video_entity", the key that initView and
     * onDetailClick read back.
     */
    public static Intent createIntent(Context context, ExpertRadioEntity entity) {
        Intent intent = new Intent(context, DetailPlayerActivity.class);
        intent.putExtra("arg_video_entity", entity);
        return intent;
    }

    @Override
    protected void onNewIntent( Intent intent) {
        super.onNewIntent( intent);
        // Replaces the stored intent so getIntent in initView and onDetailClick sees the new
        // entity rather than the first one.
        setIntent(intent);
        initView();
        bindListeners();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }
    @Override
    protected boolean isStatusBarLight() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return com.ralnevex.main.R.layout.activity_detail_player_assist;
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void initView() {
        // Guarded because initView also runs from onNewIntent, and EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both stamps take the same time, so this instance counts as the newest until another
        // instance runs initView; onDestroy relies on that equality.
        sLastCreateTime = mCreateTime = TimeUtils.getCurTimeMills();

        StatusBarUtil2.setFullScreen(this,true);

        Intent intent = getIntent();
        ExpertRadioEntity entity = intent.getParcelableExtra("arg_video_entity");
        if (entity != null) {
            // If the extra is missing, mAnswerId keeps its prior value, which is 0 on first
            // creation.
            mAnswerId = entity.getAnswer() != null ? entity.getAnswer().getAnswerId() : -1;
            // Playing first sets currentEntity; the launched entry then becomes the list's only
            // item, and later pages are appended after it.
            playEntity(entity);
            List<ExpertRadioEntity> elements = new ArrayList<>();
            elements.add(entity);
            mDetailPlayer.clearExperts();
            mDetailPlayer.addExperts(elements);
        }
        mDetailPlayer.hideMore();
        mDetailPlayer.setIsTouchWiget(true);
        mDetailPlayer.setRotateViewAuto(false); //不随着系统旋转
        mDetailPlayer.setLockLand(false);  //不锁定旋转
        mDetailPlayer.setShowFullAnimation(false);//不需要全屏动画
        mDetailPlayer.setNeedLockFull(true); //需要锁屏


        mDetailPlayer.setDetailOnClick(this::onDetailClick);
        mDetailPlayer.setAllExpertOnClick(this::onAllExpertClick);
        mDetailPlayer.getLikeImageView().setOnClickListener(this::onLikeClick);

        // Player event callbacks, detached again in onDestroy.
        mDetailPlayer.setStandardVideoAllCallBack(new NoOpVideoLogger() {

            @Override
            public void a(String path, Object... objects) {
                Logger.t("DetailPlayerActivity").e( "onPrepared");
                super.a(path, objects);
                ExpertRadioEntity.AnswerBean answer = currentEntity.getAnswer();
                if (answer == null || answer.getAnswerId() == -1) {
                    return;
                }
                EventBusUtils.postAsync(new VideoPrepareComplete(answer.getAnswerId()));

                if (UserStatusHelper.isMember()) {
                    UserApi.listenExpertAnswer(answer.getAnswerId());
                }
                if (currentEntity.getDoctor() != null) {
                    recordListenHistory(currentEntity);
                }
            }

            // Copies the player's entity into the expert-doctor package's ExpertRadioEntity that
            // ListenHistoryHelper stores; that type takes int ids, so the long ids are narrowed
            // with casts.
            private void recordListenHistory(ExpertRadioEntity currentEntity) {
                ExpertRadioEntity.AnswerBean answer = currentEntity.getAnswer();
                ExpertRadioEntity.DoctorBean doctor = currentEntity.getDoctor();
                com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity entity = new com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity();
                com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity.DoctorBean doctorBean = new com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity.DoctorBean();
                doctorBean.setName(doctor.getName());
                doctorBean.setHead(doctor.getHead());
                doctorBean.setDoctorId((int) doctor.getDoctorId());
                com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity.AnswerBean answerBean = new com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity.AnswerBean();
                answerBean.setAnswerId((int) answer.getAnswerId());
                answerBean.setVideoUrl(answer.getVideoUrl());
                answerBean.setTitle(answer.getTitle());
                answerBean.setDoctorId((int) answer.getDoctorId());
                answerBean.setLitimg(answer.getLitimg());
                answerBean.setListenTimes(answer.getListenTimes());
                answerBean.setRadioUrl(answer.getRadioUrl());
                answerBean.setTagId(answer.getTagId());

                entity.setDoctor(doctorBean);
                entity.setAnswer(answerBean);
                ListenHistoryHelper.recordListen(entity);
            }

            @Override
            public void j(String path, Object... objects) {
                Logger.t("DetailPlayerActivity").e( "onAutoComplete");
                super.j(path, objects);
                mDetailPlayer.getStartButton().setVisibility(View.INVISIBLE);
                mDetailPlayer.getReplayLayoutButton().setVisibility(View.VISIBLE);
                mDetailPlayer.getBgMaskView().setVisibility(View.VISIBLE);
            }

            @Override
            public void c(String path, Object... objects) {
                Logger.t("DetailPlayerActivity").d( "onClickStartError");
                super.c(path, objects);
            }

            @Override
            public void bA() {
                finish();
            }

            @Override
            public void o(String s, Object... objects) {
                super.o(s, objects);
            }

        });
        mDetailPlayer.getBackButton().setOnClickListener(this::onBackClick);
        mDetailPlayer.setListener(new LandLayoutVideo.ExpertListener() {
            @Override
            public long getAnswerId() {
                return currentEntity.getAnswer() != null ? currentEntity.getAnswer().getAnswerId() : -1;
            }

            @Override
            public void onExpertSelected( ExpertRadioEntity entity) {
                playEntity(entity);
            }

            @Override
            public void onLoadMore() {
                ExpertRadioEntity lastEntity = mDetailPlayer.getLastEntity();
                if (mAnswerId != -1) {
                    Long lastAnswerId = null;
                    if (lastEntity != null && lastEntity.getAnswer() != null) {
                        lastAnswerId = lastEntity.getAnswer().getAnswerId();
                    }
                    loadRelatedAnswers(mAnswerId, lastAnswerId);
                } else {
                    mDetailPlayer.setRefreshState(2);
                }
            }
        });
        // maxVolume is read once here and reused by every later key press.
        mAudioManager= (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Related answers are fetched only when the launched entry has an answer id; otherwise the
        // bottom area and the more button are hidden.
        if (mAnswerId != -1) {
            loadRelatedAnswers(mAnswerId, null);
            mDetailPlayer.setBottomVisible(true);
        } else {
            mDetailPlayer.setBottomVisible(false);
            mDetailPlayer.hideMoreButton();
            mDetailPlayer.setRefreshState(2);
        }
    }

    /**
     * Reads the entity from the intent rather than currentEntity, so after another list item is
     * picked it still opens the launched entry's doctor; doctor and answer must both be non-null.
     */
    private void onDetailClick(View v) {
        Intent intent = getIntent();
        ExpertRadioEntity entity = intent.getParcelableExtra("arg_video_entity");
        if (entity != null) {
            Intent intentPlayer = ExpertDetailActivity.createIntent(this,
                    entity.getDoctor().getDoctorId(),
                    entity.getAnswer().getTagId(), null);
            startActivity(intentPlayer);
        }
    }

    private void onAllExpertClick(View v) {
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        Intent intent = MyExpertListActivity.newIntent(this);
        startActivity(intent);
    }

    /**
     * Shows the liked icon and disables the button before the request, so repeated taps cannot
     * send more likes; likeAnswer reverts this on failure.
     */
    private void onLikeClick(View v) {
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        mDetailPlayer.getLikeImageView().setEnabled(false);
        mDetailPlayer.getLikeImageView().setImageResource(com.ralnevex.main.R.mipmap.br_ic_detail_player_like);
        likeAnswer( currentEntity.getAnswer().getAnswerId());
    }

    private void onBackClick( View v) {
        onBackPressed();
    }


    /**
     * Called from onResume so the bars are hidden again each time the screen returns; API 19 and
     * later use sticky immersive mode, so bars the user swipes in hide again on their own.
     */
    private void setFullscreenUi() {
        if (Build.VERSION.SDK_INT < 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = 8;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    private void playEntity(ExpertRadioEntity entity) {
        // Set before anything else because the prepared callback, the list listener and the like
        // handlers all read currentEntity.
        currentEntity = entity;

        String title = null, videoUrl = null;
        if (entity.getAnswer() != null) {
            title = entity.getAnswer().getTitle();
            videoUrl = entity.getAnswer().getVideoUrl();
        }
        // A missing or empty video URL only shows a toast; the header, detail and like controls
        // below are still updated for the entity.
        if (!TextUtils.isEmpty(videoUrl)) {
            b_2.bk().a(10000, true);
            mDetailPlayer.a(videoUrl, false, null, title);
            mDetailPlayer.bS();
        } else {
            CustomToast.makeToast(getApplicationContext(), "错误的视频源");
        }

        mDetailPlayer.getBackButton().setVisibility(View.VISIBLE);
        // These lines dereference doctor and answer without checks, so any entity passed here must
        // carry both.
        mDetailPlayer.setHeadView(entity.getDoctor().getHead());
        // The detail layout is shown for tag ids of 0 or above; -1 or lower hides it.
        if (entity.getAnswer().getTagId() > -1) {
            mDetailPlayer.getDetailLayout().setVisibility(View.VISIBLE);
        } else {
            mDetailPlayer.getDetailLayout().setVisibility(View.GONE);
        }
        // Reset to unliked before the status query so a previous entry's liked state does not
        // carry over.
        mDetailPlayer.getLikeImageView().setEnabled(true);
        mDetailPlayer.getLikeImageView().setImageResource(com.ralnevex.main.R.mipmap.br_ic_detail_player_unlike);
        loadLikeStatus(entity.getAnswer().getAnswerId());
    }

    private void loadLikeStatus(long answerId) {
        UserApi.queryVideoLike(answerId, new ResponseCallback<BaseEntity<VideoLikeEntity>>() {

            @Override
            public void onSuccess(BaseEntity<VideoLikeEntity> entity) {
                // Applied only if the reply still belongs to the playing entry: if answer 5 was
                // queried and answer 7 was picked meanwhile, 5 != 7 and the stale reply is
                // dropped.
                if (entity.isSuccess() && entity.result != null && entity.result.getLikeStatus() == 1
                        && answerId == currentEntity.getAnswer().getAnswerId()
                        && mDetailPlayer != null) {
                    mDetailPlayer.getLikeImageView().setEnabled(false);
                    mDetailPlayer.getLikeImageView().setImageResource(com.ralnevex.main.R.mipmap.br_ic_detail_player_like);
                }
            }

            @Override
            public void onFail(int statusCode, @Nullable String msg) {

            }
        });
    }

    private void likeAnswer(long answerId) {
        UserApi.clickVideoLike(answerId, new ResponseCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {

            }

            @Override
            public void onFail(int statusCode, @Nullable String msg) {
                // A failure carrying status 200 shows the server's message as a toast.
                if (statusCode == 200) {
                    ToastUtil.showCustomToast(msg);;
                }
                // Reverts the early liked icon, but only while the same answer is still playing.
                if (mDetailPlayer != null && currentEntity.getAnswer() != null
                        && answerId == currentEntity.getAnswer().getAnswerId()) {
                    mDetailPlayer.getLikeImageView().setEnabled(true);
                    mDetailPlayer.getLikeImageView().setImageResource(com.ralnevex.main.R.mipmap.br_ic_detail_player_unlike);
                }
            }
        });
    }

    private void loadRelatedAnswers (long answerId, Long lastAnswerId) {
        // Refresh state 1 is set while the request is in flight; the callbacks later set 0 or 2.
        mDetailPlayer.setRefreshState(1);
        UserApi.queryAnswerExpertInfo(answerId, lastAnswerId, new ResponseCallback<BaseEntity<List<ExpertRadioEntity>>>() {
            @Override
            public void onSuccess(BaseEntity<List<ExpertRadioEntity>> entity) {
                if (mDetailPlayer == null) {
                    return;
                }
                if (entity.isSuccess() && !ListUtils.isEmpty(entity.result)) {
                    //过滤当前answerId
                    if (!ListUtils.isEmpty(entity.result)) {
                        // Walks backwards so a removal never shifts an index not yet visited,
                        // dropping the launched answer, which is already the list's first entry;
                        // result ids [5, 9, 5] with mAnswerId 5 leave [9].
                        for (int i = entity.result.size() - 1; i >= 0; i--) {
                            ExpertRadioEntity entity1 = entity.result.get(i);
                            if (entity1.getAnswer() != null && entity1.getAnswer().getAnswerId() == mAnswerId) {
                                entity.result.remove(i);
                            }
                        }
                    }

                    mDetailPlayer.addExperts(entity.result);
                    // A page that held only the launched answer is empty after filtering and is
                    // treated like the end of the list, state 2.
                    if (!ListUtils.isEmpty(entity.result)) {
                        mDetailPlayer.setRefreshState(0);
                    } else {
                        mDetailPlayer.setRefreshState(2);
                    }
                } else {
                    // A successful but empty page sets 2, and an unsuccessful reply sets 0.
                    mDetailPlayer.setRefreshState(entity.isSuccess() ? 2 : 0);
                }
            }

            @Override
            public void onFail(int statusCode, @Nullable String msg) {
                if (statusCode == 200) {
                    ToastUtil.showCustomToast(msg);;
                }
                if (mDetailPlayer == null) {
                    return;
                }
                Logger.d(msg);
                // Request failures fall back to state 0.
                mDetailPlayer.setRefreshState(0);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChanged(NetworkConnEvent event) {
        // Regaining Wi-Fi resets the player's mobile-data confirmation state.
        if (event.mWifiState == NetworkConnEvent.WifiState.WIFI_CONNECT && mDetailPlayer != null) {
            mDetailPlayer.resetMobileDataConfirm();
        }
        // When Wi-Fi drops or closes while another network is still available, playback restarts
        // through the confirmation path if the buffered point is at most 70.
        if (event.mWifiState == NetworkConnEvent.WifiState.WIFI_DISCONNECT ||
                event.mWifiState == NetworkConnEvent.WifiState.WIFI_CLOSE) {
            if (NetWorkUtils.isAvailable(this) && mDetailPlayer.getBuffterPoint() <= 70) {
                mDetailPlayer.startPlayWithConfirm();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.t("DetailPlayerActivity").d( "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.t("DetailPlayerActivity").d( "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onPause() {
        // The player call runs before pausing only in states 1 and 2; other states pause the
        // activity without it.
        if (mDetailPlayer.getCurrentState() == 2
                || mDetailPlayer.getCurrentState() == 1) {
            mDetailPlayer.cF();
        }
        super.onPause();
        Logger.t("DetailPlayerActivity").d( "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        setFullscreenUi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Steps the music stream down one unit, clamped at 0, and shows the level as a
            // percentage: volume 7 of max 15 gives 700 / 15 = 46 in integer division; DPAD left
            // acts the same.
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume = Math.max(0, volume - 1);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            mDetailPlayer.a(0, volume * 100 / maxVolume);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Up one unit, clamped at maxVolume; DPAD right acts like volume up.
            volume = Math.min(maxVolume, volume + 1);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            mDetailPlayer.a(0, volume * 100 / maxVolume);
            return true;
        }
        // DPAD up, DPAD down and enter are consumed here and never reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            mDetailPlayer.cu();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            mDetailPlayer.fastForward();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            mDetailPlayer.cw();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Removing first keeps a single pending runnable, so the 3000 ms delay counts from the
            // last key release.
            CommonUtil.removeCallbacks(hideControlsRunnable);
            CommonUtil.postDelayed(hideControlsRunnable, 3000);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the more panel if it is showing; otherwise it falls through to
            // normal handling.
            if (mDetailPlayer.isMoreShowing()) {
                mDetailPlayer.hideMore();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDetailPlayer != null) {
            // Detaching the callback first keeps player events, such as the one that calls finish,
            // from reaching this activity during teardown.
            mDetailPlayer.setStandardVideoAllCallBack(null);
            mDetailPlayer.releaseContext();
            mDetailPlayer.bT();
        }
        //回收播放资源
        if (sLastCreateTime == mCreateTime) {
            // Only the newest instance frees the shared player: if A ran initView at 100 and B at
            // 200, sLastCreateTime is 200, so destroying A skips this and destroying B runs it.
            GSYVideoPlayer.cL();
            Logger.t("DetailPlayerActivity").d( "GSYVideoPlayer回收");
        } else {
            Logger.t("DetailPlayerActivity").d( "GSYVideoPlayer取消回收");
        }

        Logger.t("DetailPlayerActivity").d( "onDestroy");
        // Mirrors the guarded registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
