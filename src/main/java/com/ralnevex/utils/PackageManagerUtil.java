package com.ralnevex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * All package-manager queries of the app go through here.
 */
public class PackageManagerUtil {

    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        return getPackageManager(context).getLaunchIntentForPackage(packageName);
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return getPackageManager(context).getPackageInfo(packageName, flags);
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return getPackageManager(context).getApplicationInfo(packageName, flags);
    }

    /**
     * Null when the file is not a readable APK.
     */
    public static PackageInfo getPackageArchiveInfo(Context context, String archiveFilePath, int flags) {
        return getPackageManager(context).getPackageArchiveInfo(archiveFilePath, flags);
    }

    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        return getPackageManager(context).getInstalledPackages(flags);
    }
}
