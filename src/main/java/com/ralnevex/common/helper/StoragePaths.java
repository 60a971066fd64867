/*
 * Builds the app's storage directories and creates them on demand. Most paths sit under a base
 * folder on external storage named by appDir; each call recomputes that folder, creates it if
 * missing and adds a .nomedia file so media scanners skip it. The skin folder is in internal app
 * storage instead, and the response folder in the given context's external cache.
 */
package com.ralnevex.common.helper;

import android.content.Context;

import com.ralnevex.common.base.application.BrBaseAppApplication;
import com.ralnevex.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;

public class StoragePaths {

    private static String appDir = "Safety/gsjk";


    public static String getBaseDir() {
        File rootDir = new File(FileUtils.getSDCardPath(), appDir);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        File f = new File(rootDir.getAbsolutePath(), ".nomedia");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rootDir.getAbsolutePath();
    }

    public static File getStatisticsDir() {
        File file = new File(getBaseDir(), "statistics");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * Only the base folder is created here; the apks subfolder itself may not exist yet.
     */
    public static String getApkDir() {
        return getBaseDir() + File.separator + "apks";
    }

    /**
     * 课件存放路径
     */
    public static File getCourseDir() {
        File file = new File(getBaseDir(), "courseV2");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * 皮肤存放路径
     */
    public static File getSkinDir() {
        File file = new File(BrBaseAppApplication.sApplication.getFilesDir(), "skin");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    //webview缓存目录
    public static File getWebCacheDir() {
        File rootDir = new File(getBaseDir(), "webCache");
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir;
    }

    public static File getResponseDir(Context context) {
        File rootDir = new File(context.getExternalCacheDir(), "response");
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir;
    }


    /**
     * Paths are not cached, so a new value takes effect on the next call; set it before any
     * directory is requested, or earlier files stay in the old folder.
     */
    public static void setAppDir(String dir) {
        appDir = dir;
    }
}
