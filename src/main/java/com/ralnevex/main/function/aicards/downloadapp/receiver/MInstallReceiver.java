/*
 * Matches package added, replaced and removed broadcasts against download records looked up by
 * package name. An added or replaced package posts an installed InstallAppEvent and cancels the
 * notification keyed by that package name. When a network is available it also runs cleanup on the
 * thread pool: it deletes the APK and its .tmp file, saves the record with status 8, then posts to
 * the record's install callback. A removed package is checked on the thread pool, and its record
 * is deleted with an uninstalled event only when its APK file is no longer on disk.
 */
package com.ralnevex.main.function.aicards.downloadapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.helper.StoragePaths;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.entity.DLEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.aicards.downloadapp.event.InstallAppEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voice.component.DownloadNotification;
import com.orhanobut.logger.Logger;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public class MInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Package broadcasts carry the package in a package: data URI, so without data there is
        // nothing to look up.
        if (intent.getData() == null) {
            return;
        }
        // For a URI such as package:com.example.app the scheme-specific part is com.example.app.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Logger.t("MInstallReceiver").e("安装了 :" + packageName);
            onPackageAdded(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Logger.t("MInstallReceiver").e("卸载了 :" + packageName);
            onPackageRemoved(packageName);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            Logger.t("MInstallReceiver").e("更新了 :" + packageName);
            // A replaced package goes down the same path as a fresh install.
            onPackageAdded(packageName);
        }

    }

    private void onPackageAdded(String packageName) {
        scheduleInstallCleanup(packageName);
        EventBusUtils.postAsync(new InstallAppEvent(packageName, true));
        DownloadNotification.cancel(packageName);
    }

    private void onPackageRemoved(String packageName) {
        ThreadPool.init().execute(() -> removeStaleDownload(packageName));
    }

    /**
     * Runs off the main thread. A record whose APK file still exists is kept untouched; only a
     * record without its file is reported as uninstalled and then deleted.
     */
    private static void removeStaleDownload(String packageName) {
        DLEntity entity = DaoFactory.getDownloadDao().findByPackageName(packageName);
        if (entity == null) {
            return;
        }
        // The path is the APK directory plus the record's file name and .apk, the same path
        // cleanupInstalledFiles builds.
        File apkFile = new File(StoragePaths.getApkDir(), entity.getFileName() + ".apk");
        if (apkFile.exists() && apkFile.isFile()) {
            return;
        }
        EventBusUtils.postAsync(new InstallAppEvent(packageName, false));
        DaoFactory.getDownloadDao().deleteByPackageName(packageName);
    }


    /**
     * With no network the whole cleanup is skipped, not only the callback post, so the files and
     * the record's status stay as they were.
     */
    private void scheduleInstallCleanup(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
            return;
        }
        ThreadPool.init().execute(() -> cleanupInstalledFiles(packageName));
    }

    private void cleanupInstalledFiles(String packageName) {
        DLEntity entity = DaoFactory.getDownloadDao().findByPackageName(packageName);
        if (entity == null) {
            return;
        }
        // Each delete has its own try block, so a failure on the APK still lets the .tmp file be
        // removed.
        try {
            File apkFile = new File(StoragePaths.getApkDir(), entity.getFileName() + ".apk");
            if (apkFile.exists() && apkFile.isFile()) {
                apkFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File apkTmpFile = new File(StoragePaths.getApkDir(), entity.getFileName() + ".apk" + ".tmp");
            if (apkTmpFile.exists() && apkTmpFile.isFile()) {
                apkTmpFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 8 is saved after both delete attempts, whether or not they succeeded.
        entity.setStatus(8);
        DaoFactory.getDownloadDao().updateEntity(entity);

//   没有回调地址，不去执行接口
        if (TextUtils.isEmpty(entity.getInstallCallback()) || TextUtils.equals(entity.getInstallCallback().toUpperCase(), "NULL")) {
            return;
        }
        // Checked again because this worker runs on the pool some time after the check in
        // scheduleInstallCleanup.
        if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
            return;
        }

        // Both results are ignored; the record was already updated before this post.
        UserApi.postDeviceInfo(entity.getInstallCallback(), entity.getDataId(), new ResponseCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {

            }

            @Override
            public void onFail(int errCode, @Nullable String errMsg) {

            }
        });
    }

}
