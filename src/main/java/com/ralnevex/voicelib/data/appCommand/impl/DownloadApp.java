/*
 * Passes an app download request on to the client. parse reads the download fields from JSON and
 * sets the app data's name to "Download". action bundles the fields into a DownAppData and hands
 * it to callClientDownloadApp.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.DownAppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class DownloadApp extends ServerCommand {

    private String url = null;
    private String title = null;
    private String size = null;
    private String appIcon = null;
    private String callback = null;
    private String installCallback = null;
    private String packageName = null;
    private String versionName = null;
    private String versionCode = null;

    public DownloadApp() {
    }

    @Override
    public boolean parse(Context context, JSONObject jsonObj, AppData appData) {
        url = JsonUtil.optString(jsonObj, "URL", null);
        title = JsonUtil.optString(jsonObj, "Title", null);
        size = JsonUtil.optString(jsonObj, "Size", null);
        appIcon = JsonUtil.optString(jsonObj, "Icon", null);
        callback = JsonUtil.optString(jsonObj, "Callback", null);
        installCallback = JsonUtil.optString(jsonObj, "InstallCallback", null);
        packageName = JsonUtil.optString(jsonObj, "PackName", null);
        versionName = JsonUtil.optString(jsonObj, "Version", null);
        // Every field except URL and Title may stay null and is passed on as read, and the version
        // code is kept as a string.
        versionCode = JsonUtil.optString(jsonObj, "VersionCode", null);

        // The app name is set even when parse then fails for a missing URL or title.
        appData.setAppName("Download");

        // Both URL and Title are needed, so a message with only "URL" fails.
        return url != null && title != null;
    }

    @Override
    public boolean action(Context context, IServerCommandAction action) {
        // The constructor order differs from the parse order: versionCode comes before versionName
        // here.
        DownAppData downAppData = new DownAppData(title, size, appIcon, url, callback, installCallback, packageName, versionCode, versionName);
        action.callClientDownloadApp(downAppData);
        // Returns true once the data is handed over, without waiting for any download.
        return true;
    }

}
