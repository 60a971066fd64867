package com.ralnevex.voice.service;

import android.content.Context;

import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.voice.location.LastLocationStore;
import com.ralnevex.voice.sdk.ClientInfoProvider;
import com.ralnevex.voice.sdk.TokenProvider;
import com.ralnevex.voice.sdk.VoiceSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds to the "data" of each ask what the voice server needs beside the text: who asks, from
 * which device and app, what the screen shows (the scene) and where the dialogue stands (the
 * session). Values that are not known are left out. The scene and the confirm flag are kept here
 * by VoiceSdkService.
 */
public class ExtraFieldAppender {

    private static ExtraFieldAppender instance;

    /**
     * 1 while the last answer waits for the user to confirm (ConfirmData type 1), else 0.
     */
    private int sysFlag;
    /**
     * What the screen shows, by name: e.g. "category_list", "applets".
     */
    private JSONObject scene = new JSONObject();

    private ExtraFieldAppender() {
    }

    public static synchronized ExtraFieldAppender getInstance() {
        if (instance == null) {
            instance = new ExtraFieldAppender();
        }
        return instance;
    }

    /**
     * "user_id" and "token", from the host's providers.
     */
    public void appendUserInfo(JSONObject data) throws JSONException {
        ClientInfoProvider clientInfo = VoiceSdk.getClientInfoProvider();
        if (clientInfo != null) {
            data.putOpt("user_id", clientInfo.getUserId());
        }
        TokenProvider tokenProvider = VoiceSdk.getTokenProvider();
        if (tokenProvider != null) {
            data.putOpt("token", tokenProvider.getToken());
        }
    }

    /**
     * "device_id", "brand", "model", "os_version", "api_level" and "network".
     */
    public void appendDeviceInfo(JSONObject data) throws JSONException {
        Context context = VoiceSdk.getContext();
        if (context != null) {
            data.putOpt("device_id", DeviceUtil.getAndroidId(context));
            data.putOpt("network", NetWorkUtils.getNetWorkTypeBaiDu(context));
        }
        data.putOpt("brand", DeviceUtil.getBRAND());
        data.putOpt("model", DeviceUtil.getMODEL());
        data.putOpt("os_version", DeviceUtil.getVersion());
        data.put("api_level", DeviceUtil.getApiLevel());
    }

    /**
     * "client_id", "package_name", "app_version" and, from the host, "app_id", "secret",
     * "channel" and "version_code".
     */
    public void appendAppInfo(JSONObject data) throws JSONException {
        data.putOpt("client_id", VoiceSdk.getClientIdValue());
        data.putOpt("package_name", VoiceSdk.getPackageName());
        data.putOpt("app_version", VoiceSdk.getVersionName());
        ClientInfoProvider clientInfo = VoiceSdk.getClientInfoProvider();
        if (clientInfo != null) {
            data.putOpt("app_id", clientInfo.getAppId());
            data.putOpt("secret", clientInfo.getSecret());
            data.putOpt("channel", clientInfo.getChannel());
            data.put("version_code", clientInfo.getVersionCode());
        }
    }

    /**
     * "location" (the last one stored), "music_type", and "scene" when the screen shows lists.
     */
    public void appendSceneInfo(JSONObject data) throws JSONException {
        data.putOpt("location", LastLocationStore.getLastLocation());
        data.putOpt("music_type", VoiceSdk.getMusicType());
        synchronized (this) {
            if (scene.length() > 0) {
                data.put("scene", new JSONObject(scene.toString()));
            }
        }
    }

    /**
     * "sys_flag", and the link params of the page now shown ("link_param") and of the one before
     * ("previous_link_param").
     */
    public void appendSessionInfo(JSONObject data) throws JSONException {
        data.put("sys_flag", sysFlag);
        data.putOpt("link_param", VoiceSdkService.currentLinkParam);
        data.putOpt("previous_link_param", VoiceSdkService.previousLinkParam);
    }

    void setSysFlag(int sysFlag) {
        this.sysFlag = sysFlag;
    }

    /**
     * Keeps what the screen shows under this name; null removes it.
     */
    synchronized void putScene(String name, JSONObject value) {
        if (value == null) {
            scene.remove(name);
        } else {
            try {
                scene.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    synchronized void clearScene() {
        scene = new JSONObject();
    }
}
