/*
 * Holds the voice SDK's process-wide configuration in static fields and starts its helpers.
 * Callers register providers and options through the setters, then call initialize with a Context.
 * initialize reads manifest meta-data, requires a TTS engine and a client id, configures logging,
 * and initializes the network, download-notification and location helpers. It then schedules the
 * next alarm on a pool thread. Getters expose the resulting state, and the two URL getters build
 * endpoints from serverHeader.
 */
package com.ralnevex.voice.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.kuwo.autosdk.api.KWAPI;

import com.ralnevex.net.ApiClient;
import com.ralnevex.permission.PermissionHelper;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voice.location.LastLocationStore;
import com.ralnevex.voice.component.DownloadNotification;
import com.ralnevex.voice.download.ApiServiceHolder;
import com.ralnevex.voice.download.NetworkErrorReply;
import com.ralnevex.voicelib.utils.alarm.AlarmProvider;
import com.ralnevex.voicelib.utils.alarm.AlarmUtil;
import com.ralnevex.widget.dialog.MDialogAct;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

public class VoiceSdk {
    public static String versionName;
    public static int versionCode;
    public static boolean confirmNonWifiDownload = true;
    public static boolean remindMobileData = true;
    public static String upgradeUrl = "http://updates.example/operation/version/lastest/version/v2";
    private static Context sContext;
    /**
     * Holds the TtsEngine passed to setTtsCallback. initialize throws NullPointerException while
     * it is null.
     */
    private static TtsEngine ttsCallback;
    private static TextProcessor textProcessor;
    private static ToastDisplayer toastDisplayer;
    private static ClientInfoProvider clientInfoProvider;
    private static TokenProvider tokenProvider;
    /**
     * Comes from setClientId or, if still empty when initialize runs, from the manifest key
     * com.ralnevex.voice.client_id. initialize throws when both leave it empty.
     */
    private static String clientId;
    /**
     * Base prefix for getNlpApiUrl and getSysconfigUrl. The manifest value is used only when
     * nothing non-empty was set before initialize.
     */
    private static String serverHeader;
    private static boolean initialized;
    private static boolean debugMode;
    private static boolean noTalkTip;
    private static boolean homeKeyEnabled;
    private static String musicType = "local";
    /**
     * Starts with the MDialogAct class name. setPermittedActivities replaces the whole array.
     */
    private static String[] permittedActivities = new String[]{MDialogAct.class.getName()};
    private static String packageName;
    private static boolean autoAlarm = true;
    private static boolean autoUpdate = true;
    private static boolean enabled = true;
    /**
     * Starts true. isPermissionHelperAvailable combines it with a class-load check.
     */
    private static boolean permissionCheck = true;

    public static void setTtsCallback(TtsEngine callback) {
        ttsCallback = callback;
    }

    public static TtsEngine getTtsCallback() {
        return ttsCallback;
    }

    public static void setTextProcessor(TextProcessor processor) {
        textProcessor = processor;
    }

    public static TextProcessor getTextProcessor() {
        return textProcessor;
    }

    public static void setToastDisplayer(ToastDisplayer displayer) {
        toastDisplayer = displayer;
    }

    public static ToastDisplayer getToastDisplayer() {
        return toastDisplayer;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setAppName(String name) {
        NetworkErrorReply.setAppName(name);
    }

    public static void setClientId(String mClientId) {
        clientId = mClientId;
    }

    /**
     * Read only by initialize's Logger setup, so it must be set before initialize to have effect.
     */
    public static void setDebugMode(boolean mDebugMode) {
        debugMode = mDebugMode;
    }

    public static void setServerHeader(String header) {
        serverHeader = header;
    }

    public static void setClientInfoProvider(ClientInfoProvider provider) {
        clientInfoProvider = provider;
    }

    public static ClientInfoProvider getClientInfoProvider() {
        return clientInfoProvider;
    }

    public static void setTokenProvider(TokenProvider provider) {
        tokenProvider = provider;
    }

    public static TokenProvider getTokenProvider() {
        return tokenProvider;
    }

    /**
     * Requires setTtsCallback beforehand, and either setClientId or the manifest client id.
     * Otherwise it throws before touching any helper.
     */
    public static void initialize(final Context context, ApiClient apiClient) {
        // Set first because loadMetaData reads sContext.
        sContext = context.getApplicationContext();
        // Runs before the checks below, so a client id taken from the manifest satisfies them.
        loadMetaData();

        if (ttsCallback == null) {
            throw new NullPointerException("请实现TTS回调接口:setTTS");
        }

        if (TextUtils.isEmpty(clientId)) {
            throw new NullPointerException("请设置clientId");
        }
        packageName = context.getPackageName();
        final Context appContext = context.getApplicationContext();
        AlarmProvider.setURL();

        if (debugMode) {
            // Debug mode logs everything with three method lines per entry and no thread info.
            // Otherwise logging is off.
            Logger.init()
                    .methodCount(3)
                    .hideThreadInfo()
                    .logLevel(LogLevel.FULL);
        } else {
            Logger.init()
                    .logLevel(LogLevel.NONE);
        }

        ApiServiceHolder.init(apiClient);
        // new Handler() binds to the calling thread's Looper, so initialize must run on a thread
        // that has one, such as the main thread.
        DownloadNotification.init(new Handler(), appContext);
        LastLocationStore.init(appContext);
        try {
            // A NoClassDefFoundError or any Exception here is swallowed, so initialization
            // continues when this library class cannot be loaded.
            KWAPI.createKWAPI(appContext, "YOUR_KWAPI_KEY");
        } catch (NoClassDefFoundError e) {
        } catch (Exception e) {

        }

        //启动新线程，加载闹钟，避免阻塞主线程
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                AlarmUtil.setContext(appContext);
                AlarmUtil.setNextAlert(appContext);
            }
        });
    }

    /**
     * Fills configuration from the manifest's application meta-data and the package's version
     * info.
     */
    private static void loadMetaData() {
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(
                    sContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // A missing meta-data bundle is replaced by an empty one, so every lookup below falls
            // back to its default instead of failing.
            if (metaData == null) {
                metaData = new Bundle();
            }
            if (TextUtils.isEmpty(clientId)) {
                clientId = metaData.getString("com.ralnevex.voice.client_id");
            }

            if (TextUtils.isEmpty(serverHeader)) {
                serverHeader = metaData.getString("com.ralnevex.voice.server_header");
            }
            // Unlike the fields above, these two are overwritten on every call and are false when
            // the key is absent.
            noTalkTip = metaData.getBoolean("com.ralnevex.voice.unno_notalktip", false);
            homeKeyEnabled = metaData.getBoolean("com.ralnevex.voice.unno_homekey", false);
            // Unlike clientId and serverHeader, these two always take the manifest's value. A
            // missing key keeps the field default.
            upgradeUrl = metaData.getString("BR_APP_UPGRADE_URL", upgradeUrl);
            musicType = metaData.getString("com.ralnevex.voice.music_type", musicType);
            // If the package lookup throws NameNotFoundException, the values already assigned
            // above stay, while versionName and versionCode keep their previous values (null and 0
            // at first).
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getClientIdValue() {
        return clientId;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * For example, a serverHeader of "X" gives "X/v3". An empty one falls back to the built-in
     * base. It is read on every call, so changes after initialize apply.
     */
    public static String getNlpApiUrl() {
        return (TextUtils.isEmpty(serverHeader) ? "http://speech.example/nlp-web" : serverHeader) + "/v3";
    }

    /**
     * Same base choice as getNlpApiUrl, with "/getSysconfig.do" appended.
     */
    public static String getSysconfigUrl() {
        return (TextUtils.isEmpty(serverHeader) ? "http://speech.example/nlp-web" : serverHeader) + "/getSysconfig.do";
    }

    public static boolean getHomeKeyEnabled() {
        return homeKeyEnabled;
    }

    public static String getMusicType() {
        return musicType;
    }

    public static void setPermittedActivities(String[] permittedActivities) {
        VoiceSdk.permittedActivities = permittedActivities;
    }

    /**
     * Returns the stored array itself, so changing its elements changes the SDK's list.
     */
    public static String[] getPermittedActivities() {
        return permittedActivities;
    }

    /**
     * getClasses forces PermissionHelper to load. Because it returns an array rather than null,
     * the result is permissionCheck when the class loads, and false when loading fails.
     */
    public static boolean isPermissionHelperAvailable() {
        try {
            Class<?>[] cs = PermissionHelper.class.getClasses();
            return cs != null && permissionCheck;
        } catch (NoClassDefFoundError e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only stored for getAutoAlarm. initialize does not read it.
     */
    public static void setAutoAlarm(boolean autoAlarm) {
        VoiceSdk.autoAlarm = autoAlarm;
    }

    public static boolean getAutoAlarm() {
        return autoAlarm;
    }

    /**
     * Only stored for getAutoUpdate.
     */
    public static void setAutoUpdate(boolean autoUpdate) {
        VoiceSdk.autoUpdate = autoUpdate;
    }

    public static boolean getAutoUpdate() {
        return autoUpdate;
    }
}
