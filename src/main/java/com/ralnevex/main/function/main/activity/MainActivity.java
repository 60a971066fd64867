/*
 * Hosts the app's home screen: it stacks a main fragment and card-container fragments in one
 * content frame, lays reminder, recommendation, voice-capture and award overlays on top, and keeps
 * the floating voice button's visibility in step with whichever of these is on top. Launch intents
 * carry an integer under the "f" extra, which onNewIntent routes into card fragments after a short
 * delay. EventBus subscribers react to phone, network, location, reminder and award events on the
 * main thread. The mStateSaved flag, set on save or stop and cleared on resume, decides whether
 * the back stack may be popped or fragments are just added. A bound download service calls back
 * into onInstall, and onDestroy unbinds and stops it.
 */
package com.ralnevex.main.function.main.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.dalmetia.client.R;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.helper.DialogHelper;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.common.helper.TtsUtil;
import com.ralnevex.tts.TtsManager;
import com.ralnevex.lottie.LottieAnimationView;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.common.helper.UserStatusHelper;
import com.ralnevex.main.common.helper.ServiceMessageHelper;
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService;
import com.ralnevex.main.function.aicards.step.location.LocationReporter;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.main.function.main.contract.MainView;
import com.ralnevex.main.function.main.event.DismissVipServiceHintEvent;
import com.ralnevex.main.function.main.event.FeedsLoadEvent;
import com.ralnevex.main.function.main.event.GoodsAwardEvent;
import com.ralnevex.main.function.main.event.PhoneStateEvent;
import com.ralnevex.main.function.main.event.RetryLoadDataEvent;
import com.ralnevex.main.function.main.event.ShowBubbleDelayedEvent;
import com.ralnevex.main.function.main.event.StartDailyReminderEvent;
import com.ralnevex.main.function.main.event.VoiceStopFilterEvent;
import com.ralnevex.main.function.main.fragment.BackPressHandler;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.main.function.main.fragment.MainFragment;
import com.ralnevex.main.function.main.helper.CardBundleFactory;
import com.ralnevex.main.function.main.helper.MarqueeHelper;
import com.ralnevex.main.function.main.helper.ViewStatusHelper;
import com.ralnevex.main.function.main.helper.FeedsManager;
import com.ralnevex.main.function.main.presenter.MainPresenter;
import com.ralnevex.main.function.main.service.RefreshStepCountService;
import com.ralnevex.main.function.main.service.SyncConfigService;
import com.ralnevex.main.function.main.service.SyncTaskService;
import com.ralnevex.main.function.message.activity.MessageActivity;
import com.ralnevex.main.function.main.widget.DailyReminderView;
import com.ralnevex.main.function.main.widget.KeyboardLayout;
import com.ralnevex.main.function.main.widget.OpenRedEnvelopesView;
import com.ralnevex.main.function.main.widget.QuestionRecommendView;
import com.ralnevex.main.function.main.widget.VoiceView;
import com.ralnevex.main.push.notification.NotificationDispatcher;
import com.ralnevex.main.push.entity.CustomMessageEntity;
import com.ralnevex.permission.PermissionUtils;
import com.ralnevex.recognize.SpeechRecognizer;
import com.ralnevex.router.event.LocationChangeEvent;
import com.ralnevex.router.event.NetworkConnEvent;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.step.lib.IStepCountService;
import com.ralnevex.utils.ClickUtil;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.device.ScreenUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.voice.audiofocus.AudioFocus;
import com.ralnevex.voice.player.TtsPlayer;
import com.ralnevex.voice.download.AppDownloadReporter;
import com.ralnevex.voicelib.data.QuestionRecommendData;
import com.ralnevex.voicelib.data.ReplaceData;
import com.ralnevex.voicelib.hardware.HScreenBrightness;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.WaveView;
import com.bumptech.glide.manager.SupportRequestManagerFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Acts as the install callback handed to the download service's binder, as the view that
 * MainPresenter drives, and as the card container's callback for dismissing a card or asking a
 * question.
 */
public class MainActivity extends BaseActivity implements DownloadAppService.InstallCallback, MainView, CardContainerFragment.CardContainerCallback {

    @BindView(R.id.fl_content_question_recommend)
    FrameLayout mFlContentQuestionRecommend;
    @BindView(R.id.fl_content_daily_reminder)
    FrameLayout mFlContentDailyReminder;
    @BindView(R.id.bmv)
    WaveView mBixbyMicView;
    @BindView(R.id.iv_voice)
    View mIvVoice;
    @BindView(R.id.kl_root)
    KeyboardLayout mKeyboardLayout;
    /**
     * Static, so each MainActivity instance overwrites it in initView; onDestroy reads it to
     * decide whether to unbind and stop the service.
     */
    public static Intent downloadServiceIntent;
    private DownloadAppService downloadAppService;
    /**
     * Holds the result of bindService, so that onDestroy only unbinds a connection that was
     * actually made.
     */
    private boolean downloadServiceBound;

    @Override
    protected BasePresenter createPresenter() {
        return createMainPresenter();
    }


    /**
     * The type goes under the "f" extra, which onNewIntent switches on. The extras are merged
     * afterwards, so an "f" key inside extras replaces the type argument. For example, type 17
     * with extras holding f=32 arrives as 32.
     */
    public static Intent getIntentWithType(Context context, int type, @Nullable Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("f", type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent newPlainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * CLEAR_TOP with NEW_TASK means an existing MainActivity lower in the task has the activities
     * above it finished, rather than a second copy being stacked on top.
     */
    public static Intent newClearTopIntent(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        int intentFlag = Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        i.addFlags(intentFlag);
        return i;
    }

    /**
     * 获取登录成功的入口
     */
    public static Intent newLoginSuccessIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_is_login_success", true);
        return intent;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithExtras(Context context, Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Non-members are sent to login and this activity is finished before any extras are read,
        // so no card is shown for them.
        if (!UserStatusHelper.isMember()) {
            MainApplication.HELPER.getHelper().goLoginActivity(this);
            finish();
            return;
        }

        AudioFocus.requestFocus();
        AudioFocus.abandonFocus();

        // Codes 17, 19 and 32 open a card from the extras after 500 ms. Code 31 first checks
        // activation: an inactive user gets the user-information screen and returns, and an active
        // user falls through into case 32. Any other value, including the -1 default when "f" is
        // absent, does nothing.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int f = extras.getInt("f", -1);
            switch (f) {
                case 17:
                case 19:
                    CommonUtil.postDelayed(() -> handleIntentExtras(extras), 500);
                    break;
                case 31:
                    if (!UserStatusHelper.isUserActive()) { // 未激活
                        startActivity(UserInformationActivity.Companion.newIntent(MainActivity.this, 0, false));
                        DataReporter.reportFunc(100012);
                        return;
                    }
                case 32:
                    CommonUtil.postDelayed(() -> handleIntentExtras(extras), 500);
                    break;
                default:
                    return;
            }
        }
    }

    private void handleIntentExtras(Bundle extras) {
        showFragmentWithBundle(extras, true);
    }

    /**
     * onServiceConnected keeps the service reference and registers this activity as its install
     * callback. After that, finished downloads reach onInstall, which forwards the file to the
     * presenter.
     */
    private ServiceConnection downloadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadAppService.LocalBinder binder = (DownloadAppService.LocalBinder) service;
            downloadAppService = binder.getService();
            binder.setInstallCallback(MainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void initView() {
        ((MainPresenter) presenter).registerTimeReceiver();
        downloadServiceIntent = DownloadAppService.newIntent(this);
        downloadServiceBound = bindService(downloadServiceIntent, downloadServiceConnection, BIND_AUTO_CREATE);

        // The speaker starts only when storage permission is already granted and it has not been
        // initialised. The speed comes from saved preferences, with "6" as the default when
        // nothing is stored.
        if (PermissionUtils.createActivityRequest(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).check() && !TtsManager.isInitialized()) {
            TtsManager.init(MainApplication.getApplication(), UserManager.getInstance().getUser().isMaleSpeaker(),
                    SPUtils.getString("sp_current_voice_speed", "6"));
        }
    }

    /**
     * True between onSaveInstanceState or onStop and the next onResume. While it is set,
     * back-stack pops are skipped, because popBackStackImmediate throws IllegalStateException
     * after state is saved, and fragments are added with commitAllowingStateLoss instead.
     */
    private boolean mStateSaved;
    private long lastTimeMillis = 0L;

    /**
     * Setting the flag before the super call means any fragment work triggered during the save
     * already sees the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // The main fragment is added only on a fresh start. After recreation the fragment manager
        // restores it under the same "TAG_MAIN_FRAGMENT" tag, which onQuestion and the
        // recommendation callbacks look up.
        if (savedInstanceState == null) {
            showFragment(MainFragment.Companion.newInstance(), false, "TAG_MAIN_FRAGMENT");
        }

        // This is the upward travel, in pixels, that turns a held voice press into a cancel. It is
        // read from a dimension resource, so it scales with screen density.
        cancelDistance = getResources().getDimensionPixelSize(com.ralnevex.main.R.dimen.x100);

        // Voice input is press-and-hold. Down starts capture, a move shows either the cancel or
        // the release hint, and up either cancels or stops capture depending on the last move.
        // ACTION_CANCEL is not handled.
        mIvVoice.setOnTouchListener(new View.OnTouchListener() {
            private float downY = 0;
            private boolean isCancel = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        MainFragment mainFragment = getMainFragment();
                        // Returning false while a voice session is active declines the gesture, so
                        // this listener gets no move or up events for the rest of that touch.
                        if (mainFragment != null && mainFragment.getVoiceSession() != null) {
                            return false;
                        }
                        // Capture starts only when ClickUtil.isClick() allows it. Otherwise the
                        // event is still consumed through the final return true, but nothing
                        // starts.
                        if (ClickUtil.isClick()) {
                            TtsUtil.stopSpeak();
                            isCancel = false;
                            downY = event.getY();
                            startVoiceCapture();
                            v.performClick();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (voiceView != null) {
                            if (isCancel) {
                                MainFragment mainFragment = getMainFragment();
                                if (mainFragment != null) {
                                    mainFragment.hideCancelHint();
                                }
                                cancelVoice();
                            } else {
                                voiceView.stopCapture();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 上滑超过 cancelDistance 时进入取消状态
                        if (voiceView != null) {
                            float y = event.getY();
                            MainFragment mainFragment = getMainFragment();
                            // The finger must move up by more than cancelDistance. For example,
                            // with cancelDistance 100, downY 800 and a current y of 650, the
                            // difference 150 enters the cancel state. Moving back down to y 750
                            // gives 50, which clears it again.
                            if (downY - y > cancelDistance) {
                                isCancel = true;
                                if (mainFragment != null) {
                                    mainFragment.showCancelHint();
                                }
                                voiceView.hintCancelTip(true);
                            } else {
                                isCancel = false;
                                if (mainFragment != null) {
                                    mainFragment.showReleaseHint();
                                }
                                voiceView.hintCancelTip(false);
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void bindListeners() {
        // The launch intent goes through the same routing as later intents, but only when it
        // carries "f". Removing "message_start_flag" from the activity's own intent stops a second
        // bindListeners pass over that intent from dispatching the notification again.
        Intent intent = getIntent();
        if (intent.hasExtra("f")) {
            onNewIntent(intent);
        }
        if (intent.hasExtra("message_start_flag")) {
            intent.removeExtra("message_start_flag");
            NotificationDispatcher.INSTANCE.dispatch(this, getIntent());
        }
    }

    protected MainPresenter createMainPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        // When the user is not a member, or login has not finished, this returns -1 instead of the
        // main layout. The second case also starts a full config query first.
        if (!UserStatusHelper.isMember()) {
            MainApplication.HELPER.getHelper().goLoginActivity(this);
            return -1;
        }

        if (!MainApplication.HELPER.getHelper().isLoginOver(this)) {
            SyncConfigService.startQueryAll(this);
            return -1;
        }

        return com.ralnevex.main.R.layout.activity_main;
    }

    /**
     * When a card container is already on top and attached, the new bundle goes into it through
     * CardBundleFactory and no new fragment is made. If that container is detached, the stack is
     * unwound through onCardDismissed and a fresh container is shown. With any other top fragment,
     * a new container is shown.
     */
    public void showFragmentWithBundle(Bundle bundle, boolean isBackStack) {
        Fragment lastFragment = getTopFragment();
        if (lastFragment instanceof CardContainerFragment) {
            if (dailyReminderVoiceMode) {
                dismissInstantMsgReminder();
                dismissDailyReminder();
            }
            dismissQuestionRecommend();
            if (lastFragment.isAdded()) {
                CardBundleFactory.INSTANCE.prepareNextCard((CardContainerFragment) lastFragment, bundle);
            } else {
                onCardDismissed();
                Fragment fragment = CardContainerFragment.Companion.newInstance(bundle);
                showFragment(fragment, isBackStack, null);
            }
        } else {
            Fragment fragment = CardContainerFragment.Companion.newInstance(bundle);
            showFragment(fragment, isBackStack, null);
        }
    }

    /**
     * While state is not saved, every call pops one back-stack entry and retries 300 ms later, so
     * all stacked cards are cleared before the new fragment is added. For example, with two
     * entries: pop, wait, pop, wait, then add. Once state is saved, the fragment is added at once
     * on top.
     */
    public void showFragment(Fragment fragment, boolean isBackStack, String tag) {
        if (dailyReminderVoiceMode) {
            dismissInstantMsgReminder();
            dismissDailyReminder();
        }
        dismissQuestionRecommend();
        boolean result = !mStateSaved && handleBackStack(true);
        if (result) {
            CommonUtil.postDelayed(() -> showFragmentNow(fragment, isBackStack, tag), 300);
        } else {
            addFragment(fragment, isBackStack, tag);
        }
    }

    private void showFragmentNow(Fragment fragment, boolean isBackStack, String tag) {
        showFragment(fragment, isBackStack, tag);
    }

    /**
     * The new fragment is added before the old top one is hidden, both in one transaction, so the
     * frame never shows two fragments at once. Glide's SupportRequestManagerFragment is skipped
     * when choosing the fragment to hide, because it has no view of its own.
     */
    private void addFragment(Fragment fragment, boolean isBackStack, String tag) {
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (tag == null) {
                transaction.add(com.ralnevex.main.R.id.fl_content, fragment);
            } else {
                transaction.add(com.ralnevex.main.R.id.fl_content, fragment, tag);
            }
            if (!ListUtils.isEmpty(fragmentList)) {
                Fragment topFragment = null;

                for (int i = fragmentList.size() - 1; i >= 0; i--) {
                    Fragment f = fragmentList.get(i);
                    if (f != null && !SupportRequestManagerFragment.class.getName().equals(f.getClass().getName())) {
                        topFragment = f;
                        break;
                    }
                }
                if (topFragment != null) {
                    transaction.hide(topFragment);
                }
            }
            if (isBackStack) {
                transaction.addToBackStack(null);
            }
            // commitAllowingStateLoss lets this run after the state is saved, which is the path
            // showFragment takes in that case. A change made then may not survive recreation.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCardDismissed() {
        // One back-stack entry is popped, with no BackPressHandler pass, and only while state is
        // not saved. The reminder and recommendation overlays are closed in either case.
        if (!mStateSaved) {
            handleBackStack(true);
        }
        if (dailyReminderVoiceMode) {
            dismissInstantMsgReminder();
            dismissDailyReminder();
        }

        dismissQuestionRecommend();
    }

    /**
     * The reminders are closed only while a reminder holds voice mode. Otherwise they stay on
     * screen.
     */
    public void dismissReminders() {
        if (dailyReminderVoiceMode) {
            dismissInstantMsgReminder();
            dismissDailyReminder();
        }
    }

    @Override
    public void onQuestion(@NotNull String question) {
        // Questions are sent to the main fragment by tag, so nothing happens if no fragment with
        // that tag is a MainFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_MAIN_FRAGMENT");
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).submitQuery(question);
        }
    }

    @Nullable
    public IStepCountService getStepManager() {
        return MainApplication.HELPER.getStepCountService(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any voice capture still open from before the activity was hidden is cancelled and closed
        // as it becomes visible again.
        cancelVoice();
        if (MainApplication.HELPER.getHelper() != null) {
            String membId = null;
            // A non-member has a null member id passed along, while the tag check runs for every
            // user.
            if (UserStatusHelper.isMember()) {
                membId = String.valueOf(UserManager.getInstance().getUser().membId);
            }
            MainApplication.HELPER.getHelper().checkSetAliasAction(this, membId);
            MainApplication.HELPER.getHelper().checkSetTagAction(this);
        }

    }

    public void setKeyboardListener(KeyboardLayout.KeyboardLayoutListener listener) {
        mKeyboardLayout.setKeyboardListener(listener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void phoneComing(PhoneStateEvent event) {
        // Only status 1 stops playback and releases audio focus. Other statuses are ignored.
        if (event.getStatus() == 1) {
            TtsPlayer.stop();
            AudioFocus.abandonFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetConnected(NetworkConnEvent event) {
        // This runs when either 4G or Wi-Fi reports connected. The voice-service message 11051 is
        // sent only for members, while the download report service starts for every user.
        if (event._m4GState == NetworkConnEvent._4GState._4G_CONNECT ||
                event.mWifiState == NetworkConnEvent.WifiState.WIFI_CONNECT) {
            if (UserStatusHelper.isMember()) {
                ServiceMessageHelper.INSTANCE.sendToVoiceService(Message.obtain(null, 11051));
            }
            AppDownloadReporter.startReportService(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartDailyReminderEvent(StartDailyReminderEvent event) {
        // Show type 3 builds the instant-message view. Any other type replaces the daily reminder.
        // Both share the same container, so both can be on screen together.
        if (event.getShowType() == 3) {
            dismissInstantMsgReminder();
            // Clearing voice mode here means the reminder-dismiss paths in showFragment and
            // onCardDismissed skip both reminders until a voice callback turns it back on.
            instantMsgVisible = true;
            dailyReminderVoiceMode = false;
            instantMsgReminderView = new DailyReminderView(this);
            instantMsgReminderView.setInstantMsgCloseCallback((actionType) -> handleInstantMsgClose(actionType));
            instantMsgReminderView.setShowVoiceCallback((visible) -> onInstantMsgVoice(visible));
            // The last argument of setData tells the instant-message view whether a daily reminder
            // is already showing beneath it.
            if (dailyReminderView != null) {
                instantMsgReminderView.setData(event.getList(), event.getShowType(), true);
            } else {
                instantMsgReminderView.setData(event.getList(), event.getShowType(), false);
            }
            mFlContentDailyReminder.addView(instantMsgReminderView);
            DataReporter.reportFunc(100168);
        } else {
            dismissDailyReminder();
            dailyReminderVoiceMode = false;
            dailyReminderView = new DailyReminderView(this);
            dailyReminderView.setCloseCallback(() -> dismissDailyReminder());
            dailyReminderView.setShowVoiceCallback((visible) -> onDailyReminderVoice(visible));
            dailyReminderView.setData(event.getList(), event.getShowType(), false);
            mFlContentDailyReminder.addView(dailyReminderView);
        }
        // Each new reminder hides the voice button. It comes back only through a voice callback or
        // a later dismiss.
        updateVoiceVisibility(false);
    }

    private void handleInstantMsgClose(int actionType) {
        handleInstantMsgAction(actionType);
    }

    /**
     * The reminder view's voice callback both marks voice mode and shows or hides the voice button
     * with the same flag.
     */
    private void onInstantMsgVoice(boolean dismissKeyboard) {
        dailyReminderVoiceMode = dismissKeyboard;
        updateVoiceVisibility(dismissKeyboard);
    }

    private void onDailyReminderVoice(boolean dismissKeyboard) {
        dailyReminderVoiceMode = dismissKeyboard;
        updateVoiceVisibility(dismissKeyboard);
    }


    /**
     * Removing the view also stops speech. The voice button then shows again, unless the top
     * fragment is a card container whose canClose() is false.
     */
    private void dismissDailyReminder() {
        if (dailyReminderView != null) {
            mFlContentDailyReminder.removeView(dailyReminderView);
            dailyReminderView = null;
            TtsUtil.stopSpeak();
            Fragment indexFragment = getTopFragment();
            if (indexFragment != null) {
                if (indexFragment instanceof CardContainerFragment && !((CardContainerFragment) indexFragment).canClose()) {
                    updateVoiceVisibility(false);
                } else {
                    updateVoiceVisibility(true);
                }
            }
        }
    }

    /**
     * The visible flag is cleared even when no view exists, so onWindowFocusChanged and
     * onLocationChangeEvent go back to scheduling reminder checks.
     */
    private void dismissInstantMsgReminder() {
        instantMsgVisible = false;
        if (instantMsgReminderView != null) {
            mFlContentDailyReminder.removeView(instantMsgReminderView);
            instantMsgReminderView = null;
            TtsUtil.stopSpeak();
            Fragment indexFragment = getTopFragment();
            if (indexFragment != null) {
                if (indexFragment instanceof CardContainerFragment && !((CardContainerFragment) indexFragment).canClose()) {
                    updateVoiceVisibility(false);
                } else {
                    updateVoiceVisibility(true);
                }
            }
        }
    }

    private void handleInstantMsgAction(int actionType) {
        dismissInstantMsgReminder();
        // Action 0 requests a daily reminder check, but only when none is shown. Action 1 opens
        // the message list. Any other action just dismisses.
        if (actionType == 0) {
            // The extra report is sent only when no daily reminder is on screen, but the message
            // list opens either way.
            if (dailyReminderView == null) {
                SyncTaskService.startActions(this, "com.safety.act.function.main.service.action.check_daily_reminder");
                DataReporter.reportFunc(100171);
            }
        } else if (actionType == 1) {
            if (dailyReminderView == null) {
                DataReporter.reportFunc(100169);
            }
            MessageActivity.Companion.start(this);
        }
    }

    /**
     * Any existing recommendation is dismissed first, so at most one recommendation view is
     * tracked. setBlurView passes the root layout to the new view.
     */
    public void showQuestionRecommend(QuestionRecommendData.QuestionRecommendEntity data) {
        dismissQuestionRecommend();
        questionRecommendView = new QuestionRecommendView(this);
        questionRecommendView.setBlurView(mKeyboardLayout);
        questionRecommendView.setCloseCallback((query) -> onRecommendSelected(query));
        questionRecommendView.setNplCallback((query) -> onRecommendSpeak(query));
        questionRecommendView.setReplaceJsonDataCallback((replaceData) -> onReplaceData(replaceData));
        questionRecommendView.setData(data);
        mFlContentQuestionRecommend.addView(questionRecommendView);
        questionRecommendView.showAnim();
    }

    /**
     * A picked recommendation closes the panel before it is sent to the main fragment. A spoken
     * one goes through onQuestion and leaves the panel open.
     */
    private void onRecommendSelected(String query) {
        dismissQuestionRecommend();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_MAIN_FRAGMENT");
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).submitRecommend(0, true, query, false);
        }
    }

    private void onRecommendSpeak(String question) {
        onQuestion(question);
    }

    private void onReplaceData(ReplaceData.ReplaceJsonData replaceData) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_MAIN_FRAGMENT");
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).showCardBundle(CardBundleFactory.INSTANCE.createReplaceBundle(replaceData));
        }
    }


    /**
     * The field is cleared at once, so a new recommendation can be shown during the 300 ms hide
     * animation. The old view is removed afterwards through a weak reference, and if it has
     * already been collected the removal is skipped.
     */
    private void dismissQuestionRecommend() {
        if (questionRecommendView != null) {
            questionRecommendView.hideAnim();
            TtsUtil.stopSpeak();
            WeakReference recommendReference = new WeakReference(questionRecommendView);
            questionRecommendView = null;
            CommonUtil.postDelayed(() -> removeRecommendView(recommendReference), 300);
        }
    }

    private void removeRecommendView(WeakReference recommendReference) {
        View view = (View) recommendReference.get();
        if (view != null) {
            mFlContentQuestionRecommend.removeView(view);
        }
    }

    private boolean resumed;
    /**
     * When cleared by VoiceStopFilterEvent, onStop leaves speech playing. onResume sets it back to
     * true, so the exemption lasts only until the activity returns to the foreground.
     */
    private boolean voiceFilterEnabled = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceStopFilter(VoiceStopFilterEvent event) {
        voiceFilterEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Each resume clears the saved-state flag, which allows back-stack pops and delayed
        // showFragment retries again.
        mStateSaved = false;
        HScreenBrightness.setActivity(this);
        MarqueeHelper.INSTANCE.setMarqueeEnabled(true);
        voiceFilterEnabled = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        MarqueeHelper.INSTANCE.setMarqueeEnabled(false);
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is also set on stop, so fragment changes made while in the background take the
        // add-only path.
        mStateSaved = true;
        HScreenBrightness.setActivity(null);
        if (voiceFilterEnabled) {
            TtsUtil.stopSpeak();
        }
    }

    /**
     * Makes the first time the window gains focus run the extra retry action along with the other
     * sync actions.
     */
    private boolean firstWindowFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window gains focus, location is requested and background syncs are queued.
        // Losing focus closes location.
        if (hasFocus) {
            LocationHelper.getInstance().requestLocation(getApplicationContext());

            if (firstWindowFocus) {
                firstWindowFocus = false;
                SyncTaskService.startActions(this,
                        "action_retry",
                        "com.safety.act.function.main.service.action.query_Article",
                        "com.safety.act.function.main.service.action.query_DynamicAnswers",
                        "com.safety.act.function.main.service.action.query_recommended_attention",
                        "com.safety.act.function.main.service.action.frist_professional_physique_test",
                        "com.safety.act.function.main.service.action.check_instantmsg_reminder",
                        "com.safety.act.function.main.service.action.check_daily_reminder");

            } else {
                // While an instant message is shown, later focus gains skip both reminder checks,
                // so a new reminder is not stacked over it. The first focus always includes them.
                if (instantMsgVisible) {
                    SyncTaskService.startActions(this,
                            "com.safety.act.function.main.service.action.query_Article",
                            "com.safety.act.function.main.service.action.query_DynamicAnswers",
                            "com.safety.act.function.main.service.action.query_recommended_attention",
                            "com.safety.act.function.main.service.action.frist_professional_physique_test");
                } else {
                    SyncTaskService.startActions(this,
                            "com.safety.act.function.main.service.action.query_Article",
                            "com.safety.act.function.main.service.action.query_DynamicAnswers",
                            "com.safety.act.function.main.service.action.query_recommended_attention",
                            "com.safety.act.function.main.service.action.frist_professional_physique_test",
                            "com.safety.act.function.main.service.action.check_instantmsg_reminder",
                            "com.safety.act.function.main.service.action.check_daily_reminder");

                }
            }
            SyncConfigService.startQueryAll(this);
            RefreshStepCountService.startUploadStepCount(this);
            // Feeds load type 2 is posted only when feeds are disabled and the user is active.
            // Every other case posts type 0.
            if (!FeedsManager.isFeedsEnable() && UserStatusHelper.isUserActive()) {
                EventBusUtils.postAsync(new FeedsLoadEvent(2));
            } else {
                EventBusUtils.postAsync(new FeedsLoadEvent(0));
            }

        } else {
            LocationHelper.getInstance().close();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChangeEvent(LocationChangeEvent event) {
        // A known location triggers the daily reminder check, unless an instant message is
        // showing, and sends a location report.
        if (event.getLocation() != null) {
            if (!instantMsgVisible) {
                SyncTaskService.startActions(this, "com.safety.act.function.main.service.action.check_daily_reminder");
            }
            LocationReporter.getInstance().execute();
        } else {
            // A failed location shows the settings prompt at most once per day. The day is saved
            // as a date string before the dialog opens, so declining does not bring it back until
            // the date changes.
            if (!TimeUtils.isSaveDateEqualCurrent("sp_location_failure_prompt")) {
                SPUtils.putString("sp_location_failure_prompt", TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get()));
                DialogHelper.showConfirmWithButtons(this, null,
                        getString(com.ralnevex.main.R.string.location_failure_prompt),
                        getString(com.ralnevex.main.R.string.location_failure_prompt_gps),
                        getString(com.ralnevex.main.R.string.br_cancel),
                        getString(com.ralnevex.main.R.string.set_up),
                        (v) -> openLocationSettings(v),
                        null);
            }
        }
    }

    private void openLocationSettings(View view) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHealthGoods(GoodsAwardEvent event) {
        HealthGoodsActivity.start(this, event.getData());
    }

    private Dialog janeAwardDialog;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveJaneAward(CustomMessageEntity event) {
        // The sticky event is removed first, so re-registering for events later does not show the
        // same award again.
        EventBus.getDefault().removeStickyEvent(event);

        // The end time arrives as a millisecond timestamp in string form. A value that is not
        // numeric makes Long.parseLong throw NumberFormatException. A time at or before now
        // returns early without showing anything.
        long time = Long.parseLong(event.getResouce().getExtra().getEndDateTime()); //活动结束时间
        if (time <= System.currentTimeMillis()) {
            //活动已结束无需展示
            return;
        }
        // Any award dialog already open is dismissed, so only the newest one is on screen and held
        // in the field.
        if (janeAwardDialog != null) {
            janeAwardDialog.dismiss();
        }
        janeAwardDialog = new Dialog(this, com.ralnevex.main.R.style.Theme_dialog);
        janeAwardDialog.show();

        View view = View.inflate(this, com.ralnevex.main.R.layout.dialog_jane_award, null);
        view.setMinimumWidth(ScreenUtil.getScreenWidth(this));
        TextView mTvContent = view.findViewById(com.ralnevex.main.R.id.tv_content);
        TextView mTvCallService = view.findViewById(com.ralnevex.main.R.id.tv_call_service);
        if (event.getResouce() != null && event.getResouce().getSummary() != null) {
            mTvContent.setText(event.getResouce().getSummary());
        }
        //根据透传的 extraType 字段决定按钮的文案和点击行为
        if (event.getResouce().getExtra().getExtraType() == 4) {
            //button
            if (event.getResouce() != null && event.getResouce().getExtra() != null && event.getResouce().getExtra().getServicePhone() != null) {
                mTvCallService.setText(MainApplication.HELPER.getApplication().getString(com.ralnevex.main.R.string.call_service, event.getResouce().getExtra().getServicePhone()));
            }
            mTvCallService.setOnClickListener(v -> dialPhone(event, v));
        } else {
            //button
            if (event.getResouce() != null && event.getResouce().getExtra() != null && event.getResouce().getExtra().getServicePhone() != null) {
                mTvCallService.setText(MainApplication.HELPER.getApplication().getString(com.ralnevex.main.R.string.look_be));
            }
            mTvCallService.setOnClickListener((v) -> onJaneAwardLookClick(v));
        }

        view.findViewById(com.ralnevex.main.R.id.iv_close).setOnClickListener((v) -> onJaneAwardCloseClick(v));

        Window window = janeAwardDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. NEW_TASK
     * is required because the activity is started from the application context, not from this
     * activity.
     */
    private void dialPhone(CustomMessageEntity event, View v) {
        Intent dialIntent = new Intent();
        dialIntent.setAction(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + event.getResouce().getExtra().getServicePhone()));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getApplication().startActivity(dialIntent);
        janeAwardDialog.dismiss();
    }

    private void onJaneAwardLookClick(View v) {
        janeAwardDialog.dismiss();
    }

    private void onJaneAwardCloseClick(View v) {
        janeAwardDialog.dismiss();
    }

    /**
     * The red envelope has been received: it is closed.
     */
    @Override
    public void hideLoading() {
        dismissRedEnvelope();
    }

    @Override
    public void goActivation() {
        // The activation screen opens only when the helper exists, but this activity finishes
        // either way.
        if (MainApplication.HELPER.getHelper() != null) {
            MainApplication.HELPER.getHelper().goActivationActivity(this);
        }
        finish();
    }

    /**
     * The daily reminder and instant-message views both live in mFlContentDailyReminder. A null
     * field means that kind of reminder is not on screen.
     */
    DailyReminderView dailyReminderView;
    DailyReminderView instantMsgReminderView;
    /**
     * True while a reminder has asked to keep the voice button. It gates which paths may dismiss
     * reminders and whether refreshVoiceVisibility changes the button while a daily reminder is
     * shown.
     */
    boolean dailyReminderVoiceMode;
    boolean instantMsgVisible;

    /**
     * A request to show does not show the button while a voice send is loading, because the
     * loading animation takes its place. voiceHidden still records the request, so
     * setVoiceSending(false) restores it. The main fragment is told the hidden state.
     */
    public void updateVoiceVisibility(boolean visible) {
        if (visible) {
            if (!voiceSending) {
                mIvVoice.setVisibility(View.VISIBLE);
            }
        } else {
            mIvVoice.setVisibility(View.GONE);
        }
        voiceHidden = !visible;
        MainFragment fragment = getMainFragment();
        if (fragment != null) {
            fragment.setVoiceHidden(voiceHidden);
        }
    }

    /**
     * This and setFragmentAnimating do nothing when no MainFragment is attached.
     */
    public void setFragmentBusy(boolean animating) {
        MainFragment fragment = getMainFragment();
        if (fragment != null) {
            fragment.setBusy(animating);
        }
    }

    public void setFragmentAnimating(boolean animating) {
        MainFragment fragment = getMainFragment();
        if (fragment != null) {
            fragment.setAnimating(animating);
        }
    }

    private FragmentManager fragmentManager;

    private boolean voiceHidden = false;

    public boolean isVoiceHidden() {
        return voiceHidden;
    }

    /**
     * While a daily reminder is on screen, the button changes only in voice mode. With no daily
     * reminder, every call goes through.
     */
    public void refreshVoiceVisibility(boolean show) {
        if (dailyReminderView != null) {
            if (dailyReminderVoiceMode) {
                updateVoiceVisibility(show);
            }
        } else {
            updateVoiceVisibility(show);
        }
    }

    private int cancelDistance;
    private VoiceView voiceView;

    /**
     * Capture needs a network connection and a bound recognizer service. Without the network, an
     * error tip with code 2 is shown. Without the service, a restart toast is shown. Either way
     * nothing else happens.
     */
    private void startVoiceCapture() {
        if (!NetWorkUtils.isAvailable(getApplicationContext())) {
            String errorMsg = getString(com.ralnevex.main.R.string.voice_hint3);
            MainFragment fragment = getMainFragment();
            if (fragment != null) {
                fragment.showErrorTip(2, errorMsg, errorMsg);
            }
            return;
        }
        boolean serviceReady = SpeechRecognizer.getInstance().ensureBound();
        if (!serviceReady) {
            ToastUtil.showCustomToast(com.ralnevex.main.R.string.voice_service_restart_tip);
            return;
        }

        DataReporter.reportFunc(100068);

        // The current time in milliseconds tags the capture. The VoiceView gets the same id, and
        // every callback hands it back so the main fragment can match results to this session.
        long requestId = TimeUtils.getCurTimeMills();
        MainFragment fragment = getMainFragment();
        if (fragment != null) {
            fragment.beginVoice(requestId);
            // Any earlier VoiceView is released before the new one is added, so at most one is
            // attached to the root layout.
            releaseVoiceView();

            mIvVoice.setVisibility(View.GONE);
            voiceView = new VoiceView(mKeyboardLayout.getContext(), requestId,
                    closeCallback, mCancelCallback, contentCallback, mShowErrorCallback, volumeCallback);
            mKeyboardLayout.addView(voiceView);

            mBixbyMicView.setVisibility(View.VISIBLE);
            // Busy and animating are turned off while capturing. releaseVoiceView turns both back
            // on.
            setFragmentBusy(false);
            setFragmentAnimating(false);
        }
    }

    /**
     * These callbacks are stored in fields so the same instances go to every VoiceView. They are
     * set as the object is built, before any capture can start.
     */
    private VoiceView.ICloseCallback closeCallback = this::onVoiceCaptureStop;

    private void onVoiceCaptureStop(long id) {
        releaseVoiceView();
    }

    private VoiceView.ICancelCallback mCancelCallback = this::onVoiceCancel;

    /**
     * A cancel delivers empty content with action true for that id.
     */
    private void onVoiceCancel(long id) {
        MainFragment fragment = getMainFragment();
        if (fragment != null) {
            fragment.deliverContent(id, "", true);
        }
    }

    private VoiceView.IContentCallback contentCallback = this::onVoiceContent;

    /**
     * Delivery waits 200 ms. If the main fragment is gone by then, the content is dropped.
     */
    private void onVoiceContent(long id, String content, boolean action) {
        CommonUtil.postDelayed(() -> deliverVoiceContent(action, id, content), 200);
    }

    private void deliverVoiceContent(boolean action, long id, String content) {
        MainFragment fragment = getMainFragment();
        if (fragment != null) {
            // The view status is refreshed only for action results, before the content reaches the
            // fragment.
            if (action) {
                updateViewStatus();
            }
            fragment.deliverContent(id, content, action);
        }
    }

    private VoiceView.IShowErrorCallback mShowErrorCallback = this::onVoiceError;

    private void onVoiceError(int code, String message, String cancelMessage) {
        MainFragment fragment = getMainFragment();
        // Errors without a cancel message are not shown.
        if (fragment != null && cancelMessage != null) {
            fragment.showErrorTip(code, message, cancelMessage);
        }
    }

    private VoiceView.IVolumeCallback volumeCallback = this::onVolumeChanged;

    /**
     * The raw volume maps to four wave levels: below 200 gives 1, 200–499 gives 10, 500–799 gives
     * 20, and 800 or more gives 30. For example, 350 shows level 10.
     */
    private void onVolumeChanged(int volume) {
        if (mBixbyMicView != null) {
            int volArray;
            if (volume < 200) {
                volArray = 1;
            } else if (volume < 500) {
                volArray = 10;
            } else if (volume < 800) {
                volArray = 20;
            } else {
                volArray = 30;
            }
            mBixbyMicView.setVolume(volArray);
        }
    }

    /**
     * Returns the first MainFragment in the manager's list, whether or not it is visible, or null
     * before initData has set the fragment manager.
     */
    private MainFragment getMainFragment() {
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (!ListUtils.isEmpty(fragmentList)) {
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof MainFragment) {
                        return (MainFragment) fragment;
                    }
                }
            }
        }
        return null;
    }

    public void submitTextQuery(String query) {
        MainFragment fragment = getMainFragment();
        if (fragment != null) {
            // Typed queries are ignored while a voice session is active, so a text query never
            // overlaps a voice one.
            if (fragment.getVoiceSession() == null) {
                updateViewStatus();
                TtsUtil.stopSpeak();
                fragment.submitQuery(query);
            }
        }
    }

    private void releaseVoiceView() {
        // The wave view is hidden and the fragment flags reset even when no VoiceView exists. The
        // button's visibility and the view's removal happen only when one does.
        if (mKeyboardLayout != null && mBixbyMicView != null) {
            mBixbyMicView.setVisibility(View.GONE);
            setFragmentBusy(true);
            setFragmentAnimating(true);
            if (voiceView != null) {
                Fragment indexFragment = getTopFragment();
                // The button comes back over the main fragment, or over a card container that can
                // close, and is hidden over anything else. It still goes through
                // refreshVoiceVisibility's reminder gate.
                if (indexFragment != null) {
                    if (indexFragment instanceof MainFragment) {
                        refreshVoiceVisibility(true);
                    } else if (indexFragment instanceof CardContainerFragment && ((CardContainerFragment) indexFragment).canClose()) {
                        refreshVoiceVisibility(true);
                    } else {
                        refreshVoiceVisibility(false);
                    }
                }

                // The listener is detached before the view is removed, so no more callbacks arrive
                // for this capture.
                voiceView.removeVoiceListener();
                mKeyboardLayout.removeView(voiceView);
                voiceView = null;
            }
        }
    }

    /**
     * Does nothing when no capture is open.
     */
    public void cancelVoice() {
        if (voiceView != null) {
            voiceView.cancelAction();
            voiceView.closeAction();
        }
    }

    private boolean voiceSending;

    /**
     * Starting a send swaps the button for the loading animation only if the button is showing at
     * that moment. Ending a send stops the animation and brings the button back unless voiceHidden
     * is set.
     */
    public void setVoiceSending(boolean loading) {
        voiceSending = loading;
        if (!voiceSending) {
            mLavVoiceSendLoading.setVisibility(View.GONE);
            mLavVoiceSendLoading.cancelAnimation();
            mIvVoice.setVisibility(voiceHidden ? View.GONE : View.VISIBLE);
        } else if (mIvVoice.getVisibility() == View.VISIBLE) {
            mLavVoiceSendLoading.setVisibility(View.VISIBLE);
            mLavVoiceSendLoading.playAnimation();
            mIvVoice.setVisibility(View.GONE);
        }
    }

    @BindView(R.id.lav_voice_send_loading)
    LottieAnimationView mLavVoiceSendLoading;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The voice view is released after super.onDestroy, while the views are still referenced.
        releaseVoiceView();
        onDestroyCleanup();
        // The service's downloads are stopped before unbinding, while the reference from
        // onServiceConnected is still held.
        if (downloadAppService != null) {
            downloadAppService.stopAll();
        }
        // unbindService is called whenever bindService succeeded. stopService
        // runs either way.
        if (downloadServiceIntent != null) {
            if (downloadServiceBound) {
                unbindService(downloadServiceConnection);
                downloadServiceBound = false;
            }
            stopService(downloadServiceIntent);
        }

        if (downloadAppService != null) {
            downloadAppService.onDestroy();
        }
    }

    /**
     * The award dialog is dismissed only while showing. It is released together with the activity.
     */
    private void onDestroyCleanup() {
        if (janeAwardDialog != null && janeAwardDialog.isShowing()) {
            janeAwardDialog.dismiss();
        }

        showNetworkError();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are passed on to the presenter after the base class has handled them.
        super.onActivityResult(requestCode, resultCode, data);
        ((MainPresenter) presenter).onActivityResult(requestCode, resultCode, data);
    }

    private OpenRedEnvelopesView redEnvelopesView;

    @Override
    public void onInstall(File file) {
        ((MainPresenter) presenter).installApk(file);
    }

    @Override
    public void showErrorDialog(int code, String title, String text) {
        // Any envelope view already shown is removed first. The new one covers the whole root
        // layout.
        dismissRedEnvelope();
        redEnvelopesView = new OpenRedEnvelopesView(this);
        redEnvelopesView.setValues(code, title, text);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mKeyboardLayout.addView(redEnvelopesView, layoutParams);
        // Only codes other than 1 check the server flag with 0 when shown. Receiving checks it
        // with 1.
        if (code != 1) {
            ((MainPresenter) presenter).checkServerFlag(0);
        }
        redEnvelopesView.setCallBackListener(new OpenRedEnvelopesView.Listener() {
            @Override
            public void receive() {
                ((MainPresenter) presenter).checkServerFlag(1);
            }

            @Override
            public void close() {
                dismissRedEnvelope();
            }

            @Override
            public void startShare() {
                showInfo("");
            }

            @Override
            public void endShare() {
                showNetworkError();
            }
        });
    }

    private void dismissRedEnvelope() {
        if (redEnvelopesView != null) {
            mKeyboardLayout.removeView(redEnvelopesView);
            redEnvelopesView = null;
        }
    }

    public void updateViewStatus() {
        // The recommendation panel takes priority. Otherwise the top fragment type decides between
        // the main view and the card view. With no fragment, the current status is left unchanged.
        ViewStatusHelper.ViewStatus status = null;
        if (questionRecommendView != null) {
            status = ViewStatusHelper.ViewStatus.QUESTION_RECOMMEND_VIEW;
        } else {
            Fragment indexFragment = getTopFragment();
            if (indexFragment != null) {
                if (indexFragment instanceof MainFragment) {
                    status = ViewStatusHelper.ViewStatus.MAIN_VIEW;
                } else {
                    status = ViewStatusHelper.ViewStatus.CARD_VIEW;
                }
            }
        }
        if (status != null) {
            ViewStatusHelper.INSTANCE.setCurrentStatus(status);
        }
    }

    private QuestionRecommendView questionRecommendView;

    /**
     * With saveInstance false, which is the back-button path, every BackPressHandler fragment is
     * asked, and any one consuming the press stops the pop. With true, that pass is skipped and
     * one entry is popped if the stack has any. Returns true when something was handled or popped.
     */
    private boolean handleBackStack(boolean saveInstance) {
        boolean state = false;
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (!saveInstance) {
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof BackPressHandler) {
                        if (((BackPressHandler) fragment).onBackPressed()) {
                            state = true;
                        }
                    }
                }
            }
            if (!state && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
                state = true;
            }
            // After a change, speech stops and the new top fragment is shown, because addFragment
            // hid it. The voice button is set for that fragment; over the main fragment it stays
            // hidden while the service hint flag is stored.
            if (state) {
                TtsUtil.stopSpeak();
                Fragment indexFragment = getTopFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (indexFragment != null) {
                    if (indexFragment instanceof MainFragment) {
                        if (SPUtils.getBoolean("sp_vipservice_hint_show", false)) {
                            refreshVoiceVisibility(false);
                        } else {
                            refreshVoiceVisibility(true);
                        }
                    } else if (indexFragment instanceof CardContainerFragment && ((CardContainerFragment) indexFragment).canClose()) {
                        refreshVoiceVisibility(true);
                    } else {
                        refreshVoiceVisibility(false);
                    }
                    transaction.show(indexFragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }
        return state;
    }

    /**
     * The top is the last fragment in the manager's list, skipping null entries and Glide's
     * request-manager fragment. Hidden fragments still count.
     */
    private Fragment getTopFragment() {
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (!ListUtils.isEmpty(fragments)) {
                Fragment topFragment = null;
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null && !SupportRequestManagerFragment.class.getName().equals(fragment.getClass().getName())) {
                        topFragment = fragment;
                        break;
                    }
                }
                if (topFragment != null) {
                    return topFragment;
                }
            }
        }
        return null;
    }

    /**
     * Views are added to the reminder container at full size, so they share that layer with the
     * reminder views.
     */
    public void addView(View view) {
        mFlContentDailyReminder.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void removeView(View view) {
        mFlContentDailyReminder.removeView(view);
    }

    @Nullable
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Each back press closes one layer: reminders, then the recommendation panel, then the
        // fragment stack, then the service hint. Only when none of these applies does the activity
        // finish. A lone instant message, with no daily reminder, does not stop the press here.
        if (dailyReminderView != null) {
            dismissInstantMsgReminder();
            dismissDailyReminder();
            return;
        }
        if (questionRecommendView != null) {
            dismissQuestionRecommend();
            return;
        }
        if (!mStateSaved && handleBackStack(false)) {
            // Returning to the main fragment posts the bubble and data-retry events.
            if (getTopFragment() instanceof MainFragment) {
                EventBusUtils.postAsync(new ShowBubbleDelayedEvent());
                EventBusUtils.postAsync(new RetryLoadDataEvent(1));
            }
            return;
        }


        // While the service hint flag is stored, back dismisses the hint through an event instead
        // of finishing.
        if (SPUtils.getBoolean("sp_vipservice_hint_show", false)) {
            EventBusUtils.postAsync(new DismissVipServiceHintEvent());
            return;
        }


        if (redEnvelopesView != null) {
            mKeyboardLayout.removeView(redEnvelopesView);
            redEnvelopesView = null;
        }
        finish();

    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }
}
