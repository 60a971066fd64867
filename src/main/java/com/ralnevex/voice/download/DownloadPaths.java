/*
 * Holds shared-preference file and key names, plus path suffixes under a Safety folder; getApksDir
 * resolves the APK suffix against the SD card path.
 */
package com.ralnevex.voice.download;

import com.ralnevex.utils.file.FileUtils;

import java.io.File;

public class DownloadPaths {

    public static String spUpdateInfoName = "sp_update_xjapp_info";
    public static String versionRequestTimeKey = "versionrequesttime_xjapp";
    public static String versionHasUpdateKey = "versionhasupdate_xjapp";

    private static final String apksDirSuffix = "Safety" + File.separator + "apks" + File.separator;
    private static final String webDirSuffix = "Safety" + File.separator + "Desktop" + File.separator + "web" + File.separator;

    public static final String getApksDir() {
        // Returns the absolute path of the SD card path joined with Safety/apks.
        return new File(FileUtils.getSDCardPath(), apksDirSuffix).getAbsolutePath();
    }

}
