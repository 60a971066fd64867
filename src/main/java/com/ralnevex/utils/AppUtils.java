/*
 * Utility methods built on PackageManager, ActivityManager and intents: reading the label and
 * version of this app or another package, comparing a downloaded APK's package, version and
 * signature with the installed app, and starting the install, uninstall, store and launch screens.
 * Most package lookups go through PackageManagerUtil and are wrapped in the nested AppInfo holder,
 * with lookup failures logged and returned as null. The update check chains
 * getAppInfoByPackageName, getUninstallAPKInfo, getAppSignatures and getUninstallAPKSignatures.
 * checkLocalUpdateFile deletes the APK when that check fails. On Android O and later, installing
 * first requires that this app is allowed to request package installs.
 */
package com.ralnevex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralnevex.utils.file.FileProvider7;

import java.io.File;
import java.util.List;

/**
 * Package utils.
 */
public class AppUtils {

    /**
     * Instantiation is blocked, so the class is used only through its static methods.
     */
    private AppUtils() {
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    /**
     * 通过包名获取App启动Intent
     */
    public static Intent getIntentByPackageName(Context context, String packageName) {
        return PackageManagerUtil.getLaunchIntentForPackage(context, packageName);
    }

    /**
     * 判断App是否安装
     */
    public static boolean isInstallApp(Context context, String pkgName) {
        // An app is reported as installed only when a launch intent comes back for it.
        return getIntentByPackageName(context, pkgName) != null;
    }

    /**
     * Looks up this app's own package with no extra flags. A failed lookup is logged and yields
     * null, and so does getBean when the icon can't be loaded.
     */
    public static AppInfo getAppInfo(Context context) {
        AppInfo appInfo = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = PackageManagerUtil.getPackageInfo(context, context.getApplicationContext()
                    .getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            appInfo = getBean(context, packageInfo);
        }
        return appInfo;
    }

    /**
     * Loads the label and icon through the package manager but keeps only the label, package name,
     * version name and version code. The icon only acts as a gate: a null drawable makes the whole
     * result null.
     */
    private static AppInfo getBean(Context context, PackageInfo info) {
        ApplicationInfo applicationInfo = info.applicationInfo;
        String name = applicationInfo.loadLabel(PackageManagerUtil.getPackageManager(context))
                .toString();
        Drawable drawable = applicationInfo.loadIcon(
                PackageManagerUtil.getPackageManager(context));
        if (drawable == null) return null;
        String packageName = info.packageName;
        String packagePath = applicationInfo.sourceDir;
        String versionName = info.versionName;
        int versionCode = info.versionCode;
        return new AppInfo(name, packageName, versionName, versionCode);
    }

    /**
     * Returns true only when the file exists and passes checkUpgradeApkFile. An existing file that
     * fails the check is deleted, and the method returns false whether or not the delete succeeds.
     */
    public static boolean checkLocalUpdateFile(Context context, File localFile,
            String appPackageName, long remoteAppVersionCode) {
        boolean checkFile = localFile.exists();
        if (checkFile) {
            checkFile = checkUpgradeApkFile(context, appPackageName,
                    localFile.getAbsolutePath(), remoteAppVersionCode);
            if (checkFile == false) {
                localFile.delete();
            }
        }
        return checkFile;
    }

    /**
     * Accepts the archive only if each step passes in order: the package is installed; the archive
     * parses and names the same package; its version code equals remoteAppVersionCode; its first
     * signature equals the installed app's non-empty first signature; and the installed version
     * code is lower. Example: installed 5, archive 6 and remote 6 with matching signatures gives
     * true, while archive 5 against remote 6 fails at the version step.
     */
    private static boolean checkUpgradeApkFile(Context context, String appPackageName,
            String localFilePath, long remoteAppVersionCode) {
        AppInfo localAppInfo = getAppInfoByPackageName(context, appPackageName);
        if (localAppInfo == null) {
            return false;
        }
        AppInfo uninstallAPKInfo = getUninstallAPKInfo(context, localFilePath);
        if (uninstallAPKInfo == null ||
                !appPackageName.equals(uninstallAPKInfo.getPackageName())) {
            return false;
        }
        if (uninstallAPKInfo.getVersionCode() != remoteAppVersionCode) {
            return false;
        }
        String localAppSignatures = getAppSignatures(context, appPackageName);
        String uninstallAPKSignatures = getUninstallAPKSignatures(context, localFilePath);
        if (!TextUtils.isEmpty(localAppSignatures) && localAppSignatures
                .equals(uninstallAPKSignatures)) {
            // Equal versions fail here: installed 6 with archive 6 returns false, so an update
            // that is already applied is not accepted.
            return localAppInfo.getVersionCode() < uninstallAPKInfo.getVersionCode();
        }
        return false;
    }

    /**
     * Works like getAppInfo but for any package name. An unknown package is logged and returns
     * null.
     */
    public static AppInfo getAppInfoByPackageName(Context context, String pckName) {
        AppInfo appInfo = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = PackageManagerUtil.getPackageInfo(context, pckName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            appInfo = getBean(context, packageInfo);
        }
        return appInfo;
    }

    /**
     * Parses the APK file without installing it. Only the package name, version name and version
     * code are filled; the label and icon stay null. Returns null when the archive can't be
     * parsed.
     */
    public static AppInfo getUninstallAPKInfo(Context context, String archiveFilePath) {
        PackageInfo packageArchiveInfo = PackageManagerUtil.getPackageArchiveInfo(context,
                archiveFilePath, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo == null) {
            return null;
        }
        return new AppInfo(null, null, packageArchiveInfo.packageName, null,
                packageArchiveInfo.versionName, packageArchiveInfo.versionCode, false, false);
    }

    /**
     * Scans every installed package fetched with signature data and returns the first signer of
     * the package whose name matches, as text from Signature.toCharsString. Returns null when no
     * installed package has that name.
     */
    public static String getAppSignatures(Context context, String pckName) {
        List<PackageInfo> packageInfos = PackageManagerUtil.getInstalledPackages(context,
                PackageManager.GET_SIGNATURES);
        for (PackageInfo info : packageInfos) {
            if (info.packageName.equals(pckName)) {
                return info.signatures[0].toCharsString();
            }
        }
        return null;
    }

    /**
     * Reads the first signature directly from the APK file. Returns null when the archive can't be
     * parsed or carries no signatures.
     */
    public static String getUninstallAPKSignatures(Context context, String archiveFilePath) {
        PackageInfo packageArchiveInfo = PackageManagerUtil.getPackageArchiveInfo(context,
                archiveFilePath, PackageManager.GET_SIGNATURES);
        if (packageArchiveInfo != null && packageArchiveInfo.signatures.length > 0) {
            return packageArchiveInfo.signatures[0].toCharsString();
        }
        return null;
    }

    /**
     * 安装应用
     *
     * @param filePath The path of file.
     */
    public static boolean installApp(Context context, String filePath) {
        // Wraps the path in a File. The file's existence is not checked here.
        return installApp(context, new File(filePath));
    }

    /**
     * 安装应用
     */
    public static boolean installApp(Context context, File file) {
        // True means the install screen was started, not that the app was installed. On Android O
        // and later, if this app may not request installs, the method opens the system screen
        // where the user can allow it and returns false. Nothing here retries, so installing takes
        // a later call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                boolean hasInstallPermission = pm.canRequestPackageInstalls();
                if (!hasInstallPermission) {
                    // The package: URI points the settings screen at this app's own entry.
                    Uri packageUri = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            packageUri);
                    if (!(context instanceof Activity)) {
                        // a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    }
                    context.startActivity(intent);
                    return false;
                } else {
                    handleInstallApp(context, file);
                    return true;
                }
            } else {
                // A null package manager gives false without starting anything.
                return false;
            }
        } else {
            handleInstallApp(context, file);
            return true;
        }
    }

    private static void handleInstallApp(Context context, File file) {
        // FileProvider7 sets the intent's data and the APK MIME type. NEW_TASK is added so the
        // intent can be started from any context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        FileProvider7.setIntentDataAndType(context, intent,
                "application/vnd.android.package-archive", file, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean installAppNoFlag(Context context, File file) {
        return installApp(context, file);
    }

    /**
     * Opens the store details page through a market: URI. No NEW_TASK flag is added, so a start
     * from a non-Activity context throws. That exception is caught like a missing handler, logged,
     * and reported as false.
     */
    public static boolean startAppDownload(Context context, String pckName) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + pckName);
            Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 卸载应用
     *
     * @param packageName 包名
     */
    public static boolean uninstallApp(Context context, String packageName) {
        // Starts the system uninstall confirmation. True means the screen was launched, not that
        // the app was removed.
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false without starting anything when no launch intent is found.
     */
    public static boolean openAppByPackageName(Context context, String pckName) {
        Intent intent = getIntentByPackageName(context, pckName);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Parses the APK file only for its package name. Returns null if the file can't be read as an
     * archive.
     */
    public static String getUninstallAPKPakcageName(Context context, String archiveFilePath) {
        PackageInfo packageArchiveInfo = PackageManagerUtil.getPackageArchiveInfo(context,
                archiveFilePath, PackageManager.GET_SIGNATURES);
        if (packageArchiveInfo != null) return packageArchiveInfo.packageName;
        return null;
    }

    /**
     * Reads the top activity class of the most recent task. Any failure, including an empty task
     * list, ends in null. On newer platforms getRunningTasks reports only the caller's own tasks.
     */
    public static String getRunningActivity(Context context) {
        String result = null;
        try {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo task = tasks.get(0);
            result = task.topActivity.getClassName();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Resolves the label resource id and reads it from this context's resources. An app whose
     * label is not a resource has id 0; getString then throws and the method returns null. Calls
     * are synchronized on the class.
     */
    public synchronized static String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            int id = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Application Information
     */
    public static class AppInfo {

        /**
         * Plain holder. The lookup methods of this class fill only the name, package and version
         * fields; icon, path, the two flags and the main class name keep their defaults.
         */
        private Bitmap icon;
        private String name;
        private String packageName;
        private String packagePath;
        private int versionCode;
        private String versionName;
        private boolean isSD;
        private boolean isUser;
        private String mainClassName;

        public Bitmap getIcon() {
            return icon;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public boolean isSD() {
            return isSD;
        }

        public void setSD(boolean isSD) {
            this.isSD = isSD;
        }

        public boolean isUser() {
            return isUser;
        }

        public void setUser(boolean isUser) {
            this.isUser = isUser;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackagePath() {
            return packagePath;
        }

        public void setPackagePath(String packagePath) {
            this.packagePath = packagePath;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public AppInfo(String name, String packageName, String versionName, int versionCode) {
            this.setName(name);
            this.setIcon(icon);
            this.setPackageName(packageName);
            this.setPackagePath(packagePath);
            this.setVersionName(versionName);
            this.setVersionCode(versionCode);
            this.setSD(isSD);
            this.setUser(isUser);
            this.setMainClassName(mainClassName);
        }

        /**
         * Sets every field except mainClassName, which stays null.
         */
        public AppInfo(String name, Bitmap icon, String packageName, String packagePath,
                String versionName, int versionCode, boolean isSD, boolean isUser) {
            this.setName(name);
            this.setIcon(icon);
            this.setPackageName(packageName);
            this.setPackagePath(packagePath);
            this.setVersionName(versionName);
            this.setVersionCode(versionCode);
            this.setSD(isSD);
            this.setUser(isUser);
        }

        public String getMainClassName() {
            return mainClassName;
        }

        public void setMainClassName(String mainClassName) {
            this.mainClassName = mainClassName;
        }

    }

    /**
     * Checks up to 100 running tasks for one where the top or base activity belongs to mainPkg and
     * the top or base activity has class mainClass. The two tests may match different activities
     * of the same task. The getRunningTasks limits noted above apply here too.
     */
    public static boolean isMainActivityAlive(Context mContext, String mainPkg, String mainClass) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(mainPkg) ||
                    info.baseActivity.getPackageName().equals(mainPkg)) {
                if (info.topActivity.getClassName().equals(mainClass) ||
                        info.baseActivity.getClassName().equals(mainClass)) {
                    return true;
                }
            }
        }
        return false;
    }
}
