package com.dalmetia.client;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.ralnevex.jpush.JpushApplication;
import com.ralnevex.main.MainApplication;
import com.ralnevex.sdk.AiSDK;
import com.ralnevex.sdk.callback.CheckJobNumberCallback;
import com.ralnevex.sdk.callback.SessionFailureExitCallback;
import com.ralnevex.sdk.entity.Config;
import com.ralnevex.signin.SigninApplication;
import com.tencent.map.geolocation.TencentLocationManager;

import java.lang.reflect.Method;

/**
 * The host's Application: sets up the SDK with the host's keys, then runs the SDK's module
 * applications (the @ModuleSpec classes, in priority order) as AppJoint does, and keeps the
 * Tencent location manager for the plugins.
 */
public class CUSApplication extends Application {

    /**
     * The host's SDK keys.
     */
    private static final String APP_ID = "dalmetia_client";
    private static final String AES_KEY = "dalmetia_client_aes";
    private static final String OTA_APP_KEY = "dalmetia_client_ota";
    private static final String QQ_APP_ID = "dalmetia_client_qq";
    private static final String SIGN_KEY = "dalmetia_client_sign";
    private static final String VOICE_CLIENT_ID = "dalmetia_client_voice";
    private static final String WX_APP_ID = "dalmetia_client_wx";
    private static final String WX_APP_SECRET = "dalmetia_client_wx_secret";

    /**
     * Session token handed over by the page (AbcAI openXJManager).
     */
    public static String valiToken;

    private static CUSApplication instance;

    /**
     * MainApplication (priority 1), SigninApplication (2), JpushApplication (3).
     */
    private final Application[] moduleApplications = {
            new MainApplication(), new SigninApplication(), new JpushApplication()
    };

    private TencentLocationManager locationManager;

    public static CUSApplication getInstatnce() {
        return instance;
    }

    public TencentLocationManager getLocationManager() {
        return locationManager;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            for (Application app : moduleApplications) {
                attach.invoke(app, base);
            }
        } catch (Exception e) {
            throw new IllegalStateException("module applications cannot be attached", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The modules read AiSDK's config and endpoints, so the SDK is set up first.
        AiSDK.Companion.init(this, createConfig());
        for (Application app : moduleApplications) {
            app.onCreate();
        }
        locationManager = TencentLocationManager.getInstance(this);
    }

    @Override
    public void onTerminate() {
        for (Application app : moduleApplications) {
            app.onTerminate();
        }
        super.onTerminate();
    }

    private Config createConfig() {
        Config config = new Config();
        config.setAppId(APP_ID);
        config.setAESKey(AES_KEY);
        config.setOTAAppKey(OTA_APP_KEY);
        config.setQqAppId(QQ_APP_ID);
        config.setSignKey(SIGN_KEY);
        config.setVoiceClientId(VOICE_CLIENT_ID);
        config.setWxAppId(WX_APP_ID);
        config.setWxAppSecret(WX_APP_SECRET);
        // An expired session ends the SDK's screens and returns to the host page.
        config.setSessionFailureExitCallback(new SessionFailureExitCallback() {
            @Override
            public void invoke() {
                AiSDK.Companion.logout();
            }
        });
        // The host keeps no staff list of its own: every recommender number is let through, and
        // the server checks it as the sale code when the card is activated.
        config.setCheckJobNumberCallback(new CheckJobNumberCallback() {
            @Override
            public void invoke(String jobNumber) {
                AiSDK.Companion.checkJobNumberResult(jobNumber, true, null);
            }
        });
        return config;
    }
}
