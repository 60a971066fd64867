package com.ralnevex.voicelib.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app to download: name, size text, icon and download URLs, the server callbacks to call when
 * the download and the install finish, and the package and version it should bring.
 */
public class DownAppData {

    private String appName;
    private String appSize;
    private String appIcon;
    private String appUrl;
    private String callback;
    private String installCallback;
    private String packageName;
    private String versionCode;
    private String versionName;

    public DownAppData(String appName, String appSize, String appIcon, String appUrl, String callback,
                       String installCallback) {
        this.appName = appName;
        this.appSize = appSize;
        this.appIcon = appIcon;
        this.appUrl = appUrl;
        this.callback = callback;
        this.installCallback = installCallback;
    }

    public DownAppData(String appName, String appSize, String appIcon, String appUrl, String callback,
                       String installCallback, String packageName, String versionCode, String versionName) {
        this(appName, appSize, appIcon, appUrl, callback, installCallback);
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /**
     * The app that a JSON object names with the keys of a "Download" command (DownloadApp), as an
     * SdkCommand's parameter; null when it is no object or lacks the URL or the title.
     */
    public static DownAppData fromJson(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
        if (o.optString("URL").isEmpty() || o.optString("Title").isEmpty()) {
            return null;
        }
        return new DownAppData(o.optString("Title"), o.optString("Size", null), o.optString("Icon", null),
                o.optString("URL"), o.optString("Callback", null), o.optString("InstallCallback", null),
                o.optString("PackName", null), o.optString("VersionCode", null), o.optString("Version", null));
    }

    public String getAppName() {
        return appName;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getCallback() {
        return callback;
    }

    public String getInstallCallback() {
        return installCallback;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
