package com.ralnevex.voicelib.data;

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
