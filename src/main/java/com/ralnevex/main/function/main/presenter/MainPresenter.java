/*
 * Drives the main screen. The constructor starts the voice service, loads alarms, contacts and
 * installed apps about 100 ms later, and fetches the user status to store it and react to it. It
 * also installs APK files, first sending the user to the unknown-sources settings page on Android
 * O and later when that permission is missing. Files waiting for permission are kept under random
 * request codes and resumed from onActivityResult, which the owning activity must forward.
 * detachView reverses the setup by stopping speech playback, the voice service and the time
 * receiver.
 */
package com.ralnevex.main.function.main.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.ServiceMessageHelper;
import com.ralnevex.main.function.main.receiver.TimeReceiver;
import com.ralnevex.main.function.main.contract.MainView;
import com.ralnevex.permission.PermissionUtils;
import com.ralnevex.router.entity.UserStatusEntity;
import com.ralnevex.utils.AppUtils;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voice.player.TtsPlayer;
import com.ralnevex.voice.sdk.VoiceSdk;
import com.ralnevex.voice.service.VoiceSdkService;
import com.ralnevex.voicelib.utils.alarm.AlarmUtil;
import com.ralnevex.voicelib.utils.AppUtil;
import com.ralnevex.voicelib.utils.ContactUtil;
import com.ralnevex.voicelib.utils.ImageLoaderUtil;
import com.ralnevex.widget.ToastUtil;
import com.orhanobut.logger.Logger;

import java.io.File;

import kotlin.random.Random;

public class MainPresenter extends BasePresenter<BaseEntity, MainView> {

    /**
     * Only registerTimeReceiver sets this; if that was never called, the unregister in detachView
     * fails and the exception is caught.
     */
    private TimeReceiver timeReceiver;

    /**
     * ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered at
     * runtime, as done here.
     */
    public void registerTimeReceiver() {
        timeReceiver = new TimeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(timeReceiver, intentFilter);
    }

    public MainPresenter(MainView view) {
        super(view);
        startVoiceService();
        fetchUserStatus();
    }

    private void startVoiceService() {
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, VoiceSdkService.class);
        context.startService(serviceIntent);
        CommonUtil.postDelayed(new InitTask(), 100);
    }

    @Override
    public void onData(BaseEntity baseEntity) {
    }

    public class InitTask implements Runnable {
        @Override
        public void run() {
            initUtils();
        }

        private void initUtils() {
            AlarmUtil.init(context);
            // The contact and app scans run on ThreadPool rather than on the thread that ran
            // InitTask.
            ThreadPool.init().execute(MainPresenter.InitTask::initContactsAndApps);

        }

        /**
         * Contacts are loaded only when auto-alarm is on. If the permission helper is available,
         * READ_CONTACTS is checked first and a denial is only logged; without the helper, contacts
         * are read with no check. Installed apps are scanned in every case.
         */
        private static void initContactsAndApps() {
            Application application = MainApplication.HELPER.getApplication();
            // 初始化通讯录
            if (VoiceSdk.getAutoAlarm()) {
                if (VoiceSdk.isPermissionHelperAvailable()) {
                    boolean isGrantedContact = PermissionUtils.createContextRequest(application)
                            .permission("android.permission.READ_CONTACTS")
                            .check();
                    if (isGrantedContact) {
                        ContactUtil.findAllContacts(application, true);
                    } else {
                        Logger.d("联系人读取权限被拒绝");
                    }
                } else {
                    ContactUtil.findAllContacts(application, true);
                }
            }
            // 初始化已安装应用
            AppUtil.findAllApp(application, true);
        }
    }


    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        // Any result other than RESULT_OK returns here and leaves the file pending in the map.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Codes that are not in the map belong to other requests and are ignored. For example,
        // code 7342 stored by installApk comes back OK, its entry is removed, and installApk runs
        // again to recheck the permission.
        File file = pendingInstallFiles.get(requestCode);
        if (file != null) {
            pendingInstallFiles.remove(requestCode);
            installApk(file);
        }
    }

    private SparseArray<File> pendingInstallFiles = new SparseArray<>();

    /**
     * 安装 APK，缺少安装未知应用权限时先跳转到设置页申请
     */
    public void installApk(File file) {
        MainView mainView = view;
        Activity activity = null;
        if (mainView != null) {
            activity = mainView.getActivity();
        }
        // Without a view or activity, the install goes through the application context with no
        // permission check.
        if (mainView == null || activity == null) {
            AppUtils.installApp(MainApplication.HELPER.getApplication(), file);
            return;
        }

        // canRequestPackageInstalls exists only from API 26, so older devices, or devices that
        // already allow installs, install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager().canRequestPackageInstalls()) {

            int requestCode;
            //noinspection StatementWithEmptyBody
            while (pendingInstallFiles.get((requestCode = Random.Default.nextInt(6000, 10000))) != null) {
            }

            pendingInstallFiles.put(requestCode, file);
            ToastUtil.showToast(activity.getString(R.string.tips_install_apk_permission));
            // The package URI opens the unknown-sources setting for this app rather than the
            // general list.
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            activity.startActivityForResult(intent, requestCode);
        } else {
            AppUtils.installApp(activity, file);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onError(int status, String msg) {


    }


    /**
     * Runs only when online, and failures are ignored.
     */
    private void fetchUserStatus() {

        if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
            return;
        }
        UserApi.getUserStatus(new ResponseCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                if (baseEntity.isSuccess()) {
                    // The cast assumes the status request always carries a UserStatusEntity
                    // result.
                    UserStatusEntity userStatusEntity = (UserStatusEntity) baseEntity.result;
                    if (userStatusEntity != null) {
                        //存储需要的用户信息
                        UserManager.getInstance().getUser().appActivateStatus = userStatusEntity.getAppActivateStatus();
                        UserManager.getInstance().getUser().isChinaLifeUser = userStatusEntity.isVerifyChinaLifeUser();
                        UserManager.getInstance().getUser().characterType = userStatusEntity.getCharacterType();
                        UserManager.getInstance().saveUser();
                        // Both checks use the same response, so one reply can show the server's
                        // dialog and also open activation.
                        if (1 == userStatusEntity.getIsShow() && view != null) {
                            view.showErrorDialog(userStatusEntity.getWinStatus(), userStatusEntity.getWinTitle(), userStatusEntity.getWinDesc());
                        }

                        if (userStatusEntity.getAppActivateStatus() != 1 && view != null) {
                            view.goActivation();
                        }
                    }
                }
            }

            @Override
            public void onFail(int status, @Nullable String msg) {
            }
        });
    }


    /**
     * Only type 1 shows loading and reports failures by toast; other types run without visible
     * feedback.
     */
    public void checkServerFlag(final int type) {
        if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }

        if (view != null && type == 1) {
            view.showInfo("");
        }
        UserApi.confirmAward(new ResponseCallback<BaseEntity<Boolean>>() {
            @Override
            public void onSuccess(@Nullable BaseEntity<Boolean> booleanBaseEntity) {
                // Success needs a non-null entity, isSuccess and a true result; the view's
                // showNetworkError is then called and, for type 1, loading is hidden.
                if (booleanBaseEntity != null && booleanBaseEntity.isSuccess() && booleanBaseEntity.result) {
                    if (view != null) {
                        view.showNetworkError();
                        if (type == 1) {
                            view.hideLoading();
                        }
                    }
                } else {
                    // Other replies become status 200, so type 1 shows the server's description.
                    // For example, a reply with isSuccess false and description "X" leads to a
                    // custom toast "X" instead of the generic network message.
                    onFail(200, booleanBaseEntity != null ? booleanBaseEntity.description : null);
                }
            }

            @Override
            public void onFail(int status, @Nullable String msg) {
                if (type == 1) {
                    if (status == 200) {
                        ToastUtil.showCustomToast(msg);
                    } else {
                        ToastUtil.showNetworkErrorMsg();
                    }
                }

            }
        });
    }

    @Override
    public void detachView() {
        // The base detach runs first, and the teardown steps below follow.
        super.detachView();

        if (TtsPlayer.isPlaying()) {
            TtsPlayer.stop();
        }

        ServiceMessageHelper.INSTANCE.sendMessage(11018, null);

        LocationHelper.getInstance().onDestroy();

        ImageLoaderUtil.setCallBackInterfaceFree();

        //关闭后台语音服务
        Intent serviceIntent = new Intent();
        // The service is stopped through the application context, matching the service started in
        // startVoiceService.
        serviceIntent.setClass(MainApplication.HELPER.getApplication(), VoiceSdkService.class);
        MainApplication.HELPER.getApplication().stopService(serviceIntent);
        try {
            context.unregisterReceiver(timeReceiver);
        } catch (Exception e) {
            // 接收器可能未注册，忽略
        }
    }
}
