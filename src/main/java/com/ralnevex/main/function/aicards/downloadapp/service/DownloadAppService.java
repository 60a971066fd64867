/*
 * Runs app downloads as a background service, one at a time, and resumes interrupted transfers
 * with an HTTP Range request. A request arrives as a JSON entity and goes to handleNewEntity,
 * which checks the stored record, then scheduleDownload, then startDownload, then
 * resolveDownloadUrl, then runDownload, which issues the request. DownloadCallback writes a
 * temporary file, reports progress, and on success renames the file, offers installation and calls
 * startNextDownload to pick the next record from the database. The static package lists and
 * counter act as the concurrency gate shared by every path. Network broadcasts and the cancelled
 * flag decide whether interrupted work is retried, queued or dropped.
 */
package com.ralnevex.main.function.aicards.downloadapp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.helper.StoragePaths;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.entity.DLEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.aicards.downloadapp.entity.DownloadURLEntity;
import com.ralnevex.utils.AppUtils;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voice.component.DownloadNotification;
import com.ralnevex.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadAppService extends Service {
    /**
     * Set by cancelAll and cleared by onStartCommand when a valid entity arrives. While true,
     * error paths keep status 2 instead of a failure status, skip failure notifications, and
     * release the DAO when they finish.
     */
    private boolean cancelled = false;
    //消息通信
    private NetworkChangeReceiver networkReceiver;
    private ApkInstallReceiver installReceiver;
    /**
     * Holds 1 when Wi-Fi was last seen and 2 for the other network state. It stays 0 if onCreate
     * finds no network and no broadcast has arrived yet. retryDownload reads it to decide whether
     * to notify and whether to move to the next task.
     */
    private int networkType;//网络变化的类型
    /**
     * The task interrupted in retryDownload while the network was still up. The Wi-Fi branch of
     * NetworkChangeReceiver hands it back to handleNewEntity. The success path and the offline
     * error paths clear it.
     */
    private DLEntity pendingEntity;
    //下载列表
    private static List<String> runningPackages = new ArrayList<>();
    /**
     * Package names currently being reset by addDownload. Duplicate calls add duplicate entries,
     * and each delayed finishDownload removes one. While a name is listed, the download callbacks
     * skip writing status and progress for it.
     */
    private static List<String> queuedPackages = new ArrayList<>();
    /**
     * Set by newIntent and cleared in onDestroy. installApk uses it to choose installAppNoFlag
     * over the application-context install.
     */
    private static Context sContext;
    /**
     * Counts tasks that have passed startDownload, including tasks still waiting for URL
     * resolution. runningPackages holds only packages whose HTTP request was issued. startDownload
     * checks this counter and runDownload checks the list, and hasActiveDownloads checks both.
     * Every failure or success path decrements it without going below 0.
     */
    private static int runningCount = 0;
    /**
     * Weak, so a bound client that is gone no longer receives install requests. installApk then
     * falls back to installing directly.
     */
    @Nullable
    private WeakReference<InstallCallback> installCallbackRef = null;

    /**
     * Also stores the caller's context statically. installApk later uses that context for
     * installation, so an activity calling this affects how the APK is launched.
     */
    public static Intent newIntent(Context context) {
        sContext = context;
        return new Intent(context, DownloadAppService.class);
    }

    /**
     * Gives bound clients the service instance and a way to receive finished APK files instead of
     * having the service install them.
     */
    public class LocalBinder extends Binder {
        public DownloadAppService getService() {
            return DownloadAppService.this;
        }

        /**
         * Replaces any earlier callback. Only the most recent bound client is asked to install.
         */
        public void setInstallCallback(InstallCallback callback) {
            installCallbackRef = new WeakReference<>(callback);
        }
    }

    public interface InstallCallback {
        void onInstall(File file);
    }

    /**
     * Each bind returns a new binder, but every binder refers to the same service instance.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Each start command with a parsable entity both reactivates the service after stopAll and
     * feeds the entity into the queue logic.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extra is written by startWithJson. An intent without it, or with JSON that
            // parses to null, is ignored.
            DLEntity entity = new Gson().fromJson(intent.getStringExtra("entity_json"),
                    new TypeToken<DLEntity>() {
                    }.getType());
            if (entity != null) {
                cancelled = false;
                handleNewEntity(entity);
            }
        }
        // The result comes from the base Service, so the restart policy is the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The entity must already be serialized JSON. It is read back under the "entity_json" key in
     * onStartCommand.
     */
    public static void startWithJson(Context context, String entityJson) {
        Intent intent = new Intent(context, DownloadAppService.class);
        intent.putExtra("entity_json", entityJson);
        context.startService(intent);
    }

    /**
     * Resets the download of the given package: cancels it, deletes its files and record, and posts the reset entity.
     */
    public static void addDownload(String packageName) {
        // 标记为重置中，防止重复下载
        queuedPackages.add(packageName);

        // 取消正在进行的相同 package 的下载
        OkHttpUtils.getInstance().cancelTag(packageName);

        // 清理已有的文件和数据库记录
        DLEntity entity = DaoFactory.getDownloadDao().findByPackageName(packageName);
        // With no stored record there is nothing to reset, so the reset mark is dropped
        // immediately and no event is posted.
        if (entity == null) {
            queuedPackages.remove(packageName);
            return;
        }

        // The database row and files are removed on a pool thread, while the same in-memory entity
        // is zeroed below. The event posted 500 ms later therefore carries status 0 and zero
        // progress, and the mark is lifted only after that.
        ThreadPool.init().execute(() -> deleteApkFiles(packageName, entity));
        // Cancelling the tag above makes the running callback error out. Because the package is
        // still marked in queuedPackages, that callback skips overwriting this reset state.
        entity.setStatus(0);
        entity.setProgress(0L);
        entity.setDlsize(0L);
        // 延迟发送事件
        MainApplication.HELPER.getMainHandler().postDelayed(() -> finishDownload(entity, packageName), 500);
    }

    /**
     * Deletes both the finished file "<fileName>.apk" and the partial "<fileName>.apk.tmp" that
     * DownloadCallback writes. A resumed download therefore restarts from zero. Deletion errors
     * are only printed.
     */
    private static void deleteApkFiles(String packageName, DLEntity entity) {
        // 清理数据库
        DaoFactory.getDownloadDao().deleteByPackageName(packageName);
        // 删除apk文件和tmp文件
        File apkFile = new File(StoragePaths.getApkDir(), entity.getFileName() + ".apk");
        File tmpFile = new File(StoragePaths.getApkDir(), entity.getFileName() + ".apk.tmp");

        try {
            if (apkFile.exists()) {
                apkFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送实体事件，并从重置列表中移除
     */
    private static void finishDownload(DLEntity entity, String packageName) {
        // Posting before the unmark keeps the package protected until listeners have received the
        // reset entity.
        EventBusUtils.postAsync(entity);
        // 移除重复下载检查标记
        queuedPackages.remove(packageName);
    }

    /**
     * True when either gate is held, for example while a download URL is still being fetched and
     * no package has been added to the running list yet.
     */
    public static boolean hasActiveDownloads() {
        return runningPackages.size() >= 1 || runningCount >= 1;
    }

    /**
     * Maps a stored status to a notification without touching the queue. Statuses 3, 4 and 5 share
     * the first notice. Status 6 shows the storage text and status 7 the failure text, each with a
     * toast. Any other status shows nothing.
     */
    public static void showStatusNotification(DLEntity entity) {
        if (entity == null) return;
        switch (entity.getStatus()) {//根据状态来进行消息通知
            case 3:
            case 4:
            case 5:
                showDownloadOver(entity.getPackageName(), String.format(
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title1),
                                entity.getAppName()),
                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des1),
                        entity.getAppIcon());
                break;
            case 6:
                showDownloadOver(
                        entity.getPackageName(),
                        String.format(
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                entity.getAppName()
                        ),
                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des2),
                        entity.getAppIcon()
                );
                //存储空间不足
                ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                break;
            case 7:
                showDownloadOver(
                        entity.getPackageName(),
                        String.format(
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                entity.getAppName()
                        ),
                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des3),
                        entity.getAppIcon()
                );
                //失败
                ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                break;
        }
    }
    //************************************************************下载更新开始*****************************************************************

    private void notifyEntity(DLEntity entity) {
        // Posts the same mutable entity object that the service keeps modifying, so listeners see
        // its fields at read time.
        EventBusUtils.postAsync(entity);
    }

    /**
     * Starts the next pending download according to the current network.
     */
    private void startNextDownload() {
        // Does nothing when offline. Waiting records stay in the database until the next call, for
        // example from the Wi-Fi broadcast.
        if (NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
            // 手机网络和WIFI，下载任务分配
            if (NetWorkUtils.isWifiConnected(MainApplication.HELPER.getApplication())) {
                // WIFI
                // 加载可下载的数据列表
                List<DLEntity> waiting = DaoFactory.getDownloadDao().loadDownloadableList();
                // Only the first downloadable record is taken. Its status is published as 3 before
                // startDownload decides whether it can really run.
                if (waiting != null && waiting.size() > 0) {
                    DLEntity next = waiting.get(0);
                    next.setStatus(3);// 等待下载
                    notifyEntity(next);
                    startDownload(next);
                }
            } else {
                // 手机网络
                List<DLEntity> list;
                // On mobile data the stored preference chooses between the full downloadable list
                // and a list restricted for mobile use. stopAll removes that preference, which
                // returns it to the false default.
                if (SPUtils.getBoolean("sp_download_app_4g", false)) {
                    // 用户允许使用手机流量下载
                    list = DaoFactory.getDownloadDao().loadDownloadableList();
                } else {
                    // 用户不允许使用手机流量下载
                    list = DaoFactory.getDownloadDao().loadMobileDownloadableList();
                }
                if (list != null && list.size() > 0) {
                    DLEntity next = list.get(0);
                    next.setStatus(3);// 等待下载
                    notifyEntity(next);
                    startDownload(next);
                }
            }
        }
    }

    /**
     * @param entity：要下载的实体
     */
    private void handleNewEntity(DLEntity entity) {
        // An existing record for the package takes priority, and the incoming entity only
        // refreshes some of its fields. Without a record the incoming entity is inserted as new.
        DLEntity dlEntity = DaoFactory.getDownloadDao().findByPackageName(entity.getPackageName());
        if (dlEntity != null) {
            // Copied before the switch so that every branch persists the latest version name.
            dlEntity.setVersionName(entity.getVersionName());
            // 根据数据库存储的实体的状态判断
            switch (dlEntity.getStatus()) {
                // A task already waiting or stopped for lack of network gets a notice again and is
                // re-run through scheduleDownload, which starts it or keeps it at 3.
                case 3: // 等待下载
                case 5: // 网络不可用
                    showDownloadOver(
                            dlEntity.getPackageName(),
                            String.format(
                                    MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title1),
                                    entity.getAppName()
                            ),
                            MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des1),
                            dlEntity.getAppIcon()
                    );
                    scheduleDownload(dlEntity);
                    break;
                // Refreshes the stored record from the incoming entity and zeroes size and
                // progress, so the download restarts from byte 0 rather than resuming.
                case 8:
                    // 如果app已经安装了，就不再下载了
                    // 版本号也要一样才行的
                    if (AppUtils.isInstallApp(getApplicationContext(), dlEntity.getPackageName())
                            && TextUtils.equals(entity.getVersionName(), dlEntity.getVersionName())) {
                        return;
                    }
                    // Because dlsize is reset to 0, the Range header later becomes "bytes=0-".
                    dlEntity.setAppIcon(entity.getAppIcon());
                    dlEntity.setAppName(entity.getAppName());
                    dlEntity.setAppSize(entity.getAppSize());
                    dlEntity.setAppUrl(entity.getAppUrl());
                    dlEntity.setSize(entity.getSize());
                    dlEntity.setDlsize(0L);
                    dlEntity.setProgress(0L);
                    dlEntity.setStatus(0);
                    DaoFactory.getDownloadDao().update(dlEntity);
                    scheduleDownload(dlEntity);
                    break;
                // Starts only when no package is running and Wi-Fi is connected. On mobile data or
                // with no network the status stays unchanged and is just persisted.
                case 4:
                    // The storage check compares the full size, not the remaining bytes, with free
                    // space on external storage.
                    if (runningPackages.size() < 1) {
                        if (NetWorkUtils.isWifiConnected(MainApplication.HELPER.getApplication())) {
                            // 已经连接wifi
                            // 判断存储空间是否足够
                            if (dlEntity.getSize() > Environment.getExternalStorageDirectory().getUsableSpace()) {
                                dlEntity.setStatus(6);// 存储空间不足
                                showDownloadOver(
                                        dlEntity.getPackageName(),
                                        String.format(
                                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                                entity.getAppName()
                                        ),
                                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des2),
                                        dlEntity.getAppIcon()
                                );
                                notifyEntity(dlEntity);
                                ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                            } else {
                                startDownload(dlEntity);
                            }
                        }
                    } else {
                        // 正在下载其他任务，添加任务，等待执行
                        dlEntity.setStatus(3);
                        notifyEntity(dlEntity);
                    }
                    // Runs for every sub-case, so the status 6 and 3 changes and the version name
                    // are all saved.
                    DaoFactory.getDownloadDao().update(dlEntity);
                    break;
                // A completed record is trusted only if its APK file exists and parses as a
                // package. Otherwise the file is removed and the download is redone from zero.
                case 1: // 下载完成
                    // 先校验文件
                    File dowF = new File(StoragePaths.getApkDir(), dlEntity.getFileName() + ".apk");
                    // When the file exists and is valid nothing happens, and the request is
                    // ignored.
                    if (!dowF.exists() || AppUtils.getUninstallAPKInfo(MainApplication.HELPER.getApplication(), dowF.getAbsolutePath()) == null) {
                        if (dowF.exists()) {
                            dowF.delete();
                        }
                        // The fresh download runs immediately when nothing holds the running list,
                        // or is queued as status 3 otherwise.
                        if (runningPackages.size() < 1) {
                            // 当前没有下载中的任务，执行此次任务
                            // 判断存储空间是否足够
                            if (dlEntity.getSize() > Environment.getExternalStorageDirectory().getUsableSpace()) {
                                dlEntity.setStatus(6);// 存储空间不足
                                showDownloadOver(
                                        dlEntity.getPackageName(),
                                        String.format(
                                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                                entity.getAppName()
                                        ),
                                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des2),
                                        dlEntity.getAppIcon()
                                );
                                notifyEntity(dlEntity);
                                ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                            } else {
                                // Refreshes metadata from the request before starting, since the
                                // stored URL or size may be from an older version.
                                dlEntity.setAppIcon(entity.getAppIcon());
                                dlEntity.setAppName(entity.getAppName());
                                dlEntity.setAppSize(entity.getAppSize());
                                dlEntity.setAppUrl(entity.getAppUrl());
                                dlEntity.setSize(entity.getSize());
                                dlEntity.setDlsize(0L);
                                dlEntity.setProgress(0L);
                                dlEntity.setStatus(0);
                                DaoFactory.getDownloadDao().update(dlEntity);
                                startDownload(dlEntity);
                            }
                        } else {
                            // 正在下载其他任务，添加任务，等待执行
                            dlEntity.setAppIcon(entity.getAppIcon());
                            dlEntity.setAppName(entity.getAppName());
                            dlEntity.setAppSize(entity.getAppSize());
                            dlEntity.setAppUrl(entity.getAppUrl());
                            dlEntity.setSize(entity.getSize());
                            dlEntity.setDlsize(0L);
                            dlEntity.setProgress(0L);
                            dlEntity.setStatus(3);// 等待下载
                            DaoFactory.getDownloadDao().update(dlEntity);
                            notifyEntity(dlEntity);
                        }
                        DaoFactory.getDownloadDao().update(dlEntity);
                    }
                    break;
                case 6: // 存储空间不足
                case 7: // 失败
                   // Failed or storage-blocked tasks are retried through scheduleDownload, which
                   // re-checks network and space.
                   scheduleDownload(dlEntity);
                default:
                    break;
            }
        } else {
            // A new task starts as status 3 with zero progress. createTime records when it was
            // first requested, and insert persists it before scheduleDownload updates it again.
            entity.setDlsize(0L);
            entity.setProgress(0L);
            entity.setStatus(3);
            entity.setCreateTime(System.currentTimeMillis());
            DaoFactory.getDownloadDao().insert(entity);
            scheduleDownload(entity);
        }
    }

    /**
     * Decides between failing, waiting and starting, then always persists the resulting status
     * with update.
     */
    private void scheduleDownload(DLEntity entity) {
        if (runningPackages.size() < 1) {
            // 检查网络和存储状态后启动下载
            if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
                // With no network the task is marked failed (7) at once, not queued. A later
                // request or handleNewEntity retry is needed to start it.
                entity.setStatus(7);// 失败
                showDownloadOver(
                        entity.getPackageName(),
                        String.format(
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                entity.getAppName()
                        ),
                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des4),
                        entity.getAppIcon());
                notifyEntity(entity);
                ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
            } else if (entity.getSize() > Environment.getExternalStorageDirectory().getUsableSpace()) {
                // Example: size 200 MB with 150 MB usable gives status 6 and nothing is
                // transferred.
                entity.setStatus(6);
                showDownloadOver(
                        entity.getPackageName(),
                        String.format(
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                entity.getAppName()
                        ),
                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des2),
                        entity.getAppIcon()
                );
                notifyEntity(entity);
                ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
            } else {
                startDownload(entity);
            }
        } else {
            showDownloadOver(
                    entity.getPackageName(),
                    String.format(
                            MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title1),
                            entity.getAppName()
                    ),
                    MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des1),
                    entity.getAppIcon()
            );
            // Another package holds the running list, so this one waits as status 3.
            entity.setStatus(3);
            notifyEntity(entity);
        }
        // Also saves the status 2 that runDownload set, or any status startDownload applied.
        DaoFactory.getDownloadDao().update(entity);
    }

    /**
     * 开始下载
     */
    private void startDownload(DLEntity entity) {
        // Shows the queued notice first. The downloading notification replaces it once the request
        // starts.
        if (entity != null) {
            showDownloadOver(
                    entity.getPackageName(),
                    String.format(
                            MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title1),
                            entity.getAppName()
                    ),
                    MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des1),
                    entity.getAppIcon()
            );
            // runningCount is the second gate. A task that passed scheduleDownload while another
            // task was still resolving its URL ends up here as status 3.
            if (runningCount >= 1) {
                // 如果有正在下载的任务
                entity.setStatus(3);// 等待下载
                notifyEntity(entity);
            } else {
                // 标记后台下载中,加载下载数据
                runningCount++;
                // Claims the counter before branching, so the asynchronous URL lookup is already
                // counted as running work.
                if (TextUtils.isEmpty(entity.getDownloadUrl())) {
                    resolveDownloadUrl(entity);
                } else {
                    entity.setStatus(2);// 下载中
                    runDownload(entity);
                    DaoFactory.getDownloadDao().update(entity);
                }
            }
        }
    }

    /**
     * Fills downloadUrl and then runs the transfer. Each failure path must release the
     * runningCount claimed in startDownload and move on to the next task.
     */
    private void resolveDownloadUrl(final DLEntity downloadEntity) {
        // A URL ending in ".apk" is used as is. Anything else, including an empty URL, is sent to
        // the server to be resolved.
        if (!TextUtils.isEmpty(downloadEntity.getAppUrl()) && downloadEntity.getAppUrl().endsWith(".apk")) {
            downloadEntity.setStatus(2);// 下载中
            downloadEntity.setDownloadUrl(downloadEntity.getAppUrl());
            DaoFactory.getDownloadDao().update(downloadEntity);
            DownloadNotification.addDownloadingNotification(downloadEntity.getPackageName(),
                    String.format(
                    MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title3),
                            downloadEntity.getAppName()),
                    downloadEntity.getAppIcon());
            runDownload(downloadEntity);
        } else {
            // The callback works on the captured entity, so changes made meanwhile by addDownload
            // on a different instance are not seen here.
            UserApi.queryDownloadUrl(downloadEntity.getAppUrl(), new ResponseCallback<BaseEntity<DownloadURLEntity>>() {
                @Override
                public void onSuccess(BaseEntity<DownloadURLEntity> entity) {
                    // Accepts the answer only with a non-null body, a success flag, a result and a
                    // non-empty URL. The dataId kept here is later passed to reportDownloadId.
                    if (null != entity && entity.isSuccess() && null != entity.result && !TextUtils.isEmpty(entity.result.getUrl())) {
                        downloadEntity.setDownloadUrl(entity.result.getUrl());
                        downloadEntity.setDataId(entity.result.getDataId());
                        downloadEntity.setStatus(2);// 下载中
                        DaoFactory.getDownloadDao().update(downloadEntity);
                        DownloadNotification.addDownloadingNotification(downloadEntity.getPackageName(),
                                String.format(
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title3),
                                        downloadEntity.getAppName())
                                , downloadEntity.getAppIcon());
                        // 开启下载
                        runDownload(downloadEntity);
                    } else {
                        // 标记后台下载减一
                        if (runningCount > 0) {
                            // Releases the counter claimed in startDownload, so startNextDownload
                            // below is allowed to start another task.
                            runningCount--;
                        }
                        downloadEntity.setStatus(7);// 失败
                        notifyEntity(downloadEntity);
                        DaoFactory.getDownloadDao().update(downloadEntity);
                        showDownloadOver(downloadEntity.getPackageName(),
                                String.format(
                                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                        downloadEntity.getAppName()
                                        ),
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des3),
                                downloadEntity.getAppIcon());
                        ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);                        // 标记完成，开始下一个
                        // The failed task stays at status 7, so the lists that startNextDownload
                        // loads determine whether it is picked again.
                        startNextDownload();
                    }
                }

                // With code 200 the server's own message is shown, otherwise a generic error
                // toast.
                @Override
                public void onFail(int code, @org.jetbrains.annotations.Nullable String msg) {
                    // 标记后台下载减一
                    if (runningCount > 0) {
                        runningCount--;
                    }
                    downloadEntity.setStatus(7);// 失败
                    notifyEntity(downloadEntity);
                    DaoFactory.getDownloadDao().update(downloadEntity);
                    showDownloadOver(
                            downloadEntity.getPackageName(),
                            String.format(
                            MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                    downloadEntity.getAppName()),
                            MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des3),
                            downloadEntity.getAppIcon());
                    // Every other code falls to the fixed failure text.
                    if (code == 200) {
                        ToastUtil.showCustomToast(msg);
                    } else {
                        ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                    }

                    // 标记完成，开始下一个
                    startNextDownload();
                }
            });
        }
    }

    /**
     * Synchronized on the service, so two calls on it cannot both pass the empty-list check. If a
     * package is already running, the call does nothing and the entity keeps its current status.
     */
    private synchronized void runDownload(DLEntity entity) {
        try {
            if (entity != null) {
                // Adding the package name here is what blocks scheduleDownload, handleNewEntity
                // and later runDownload calls until the callback removes it.
                if (runningPackages.size() < 1) {
                    // 拼接地址，开始任务下载，把正在下载的包名记载到集合中
                    runningPackages.add(entity.getPackageName());
                    // The downloading notification is keyed by package name, as are progress
                    // updates and finish notices.
                    DownloadNotification.addDownloadingNotification(entity.getPackageName(),
                            String.format(
                            MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title3),
                                    entity.getAppName())
                            , entity.getAppIcon());
                    entity.setStatus(2);// 下载中
                    notifyEntity(entity);
                    // Next the request is tagged with the package name so cancelTag can stop it.
                    // It asks for bytes from the saved dlsize onward, for example "bytes=5242880-"
                    // after 5 MB. saveFile decides from the response code whether to append.
                    DaoFactory.getDownloadDao().update(entity);
                    // 设置断点续传的下载
                    OkHttpUtils
                            .get()
                            .tag(entity.getPackageName())// 传递包名作为tag，用于取消同一tag的下载链接
                            .url(entity.getDownloadUrl())
                            // 这里设置请求头为range，表示断点续传的意思
                            .addHeader("Range", "bytes=" + entity.getDlsize() + "-")
                            .build()
                            .execute(new DownloadCallback(StoragePaths.getApkDir(), entity));
                }
            }
        } catch (Exception e) {
            // Any failure while building or starting the request marks the task 7 and releases
            // both gates, so the queue can move on.
            e.printStackTrace();
            entity.setStatus(7);// 失败
            notifyEntity(entity);
            DaoFactory.getDownloadDao().update(entity);
            showDownloadOver(
                    entity.getPackageName(),
                    String.format(
                            MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                            entity.getAppName()
                    ),
                    MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des3),
                    entity.getAppIcon()
            );
            ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
            // Removing the name also undoes the add above when the failure came after it.
            runningPackages.remove(entity.getPackageName());
            // 标记后台下载减一
            if (runningCount > 0) {
                runningCount--;
            }
            // 标记完成，开始下一个
            startNextDownload();
        }

    }

    /**
     * Linear scan with TextUtils.equals, so an empty list returns false and matching is exact and
     * case-sensitive.
     */
    private boolean isQueued(String pkg) {
        boolean add = false;
        for (int i = 0; i < queuedPackages.size(); i++) {
            if (TextUtils.equals(queuedPackages.get(i), pkg)) {
                add = true;
                break;
            }
        }
        return add;
    }

    /**
     * 添加下载状态通知
     */
    private static void showDownloadOver(String pkg, String title, String describe, String icon) {
        // An empty or null icon falls back to the bundled default image so the notification always
        // has one.
        if (TextUtils.isEmpty(icon)) {
            DownloadNotification.addDownloadOver(pkg, title, describe, R.mipmap.br_icon_def_circular_plus);
        } else {
            DownloadNotification.addDownloadOver(pkg, title, describe, icon);
        }
    }
    /**
     * Same as showDownloadOver, but attaches an intent used when the notification is tapped.
     * onDownloadSuccess uses it with the install broadcast action.
     */
    private void showDownloadOverWithIntent(String pkg, String title, String describe, String icon, Intent intent) {
        if (TextUtils.isEmpty(icon)) {
            DownloadNotification.addDownloadOver(pkg, title, describe, R.mipmap.br_icon_def_circular_plus, intent);
        } else {
            DownloadNotification.addDownloadOver(pkg, title, describe, icon, intent);
        }
    }

    /**
     * One instance per request. It keeps the entity and resume offset, so progress and state
     * changes go straight to that entity object, and database writes happen at fixed points.
     */
    private class DownloadCallback extends FileCallBack {
        private DLEntity entity;
        private String savePath;
        private String apkFileName;
        private String tmpFileName;
        private String packageName;
        /**
         * Bytes already on disk when the request began. saveFile sets it to 0 when the server does
         * not answer 206, because the file is then rewritten from the start.
         */
        private long initialSize;
        private long currentSize;
        /**
         * Last percentage that was broadcast. It starts at 0 and limits events to jumps of at
         * least two points.
         */
        private int lastProgress;
        private long lastNotifyTime;

        /**
         * The name given to the base class is the bare file name. saveFile is overridden and
         * writes to the ".apk.tmp" name instead, which onDownloadSuccess renames to ".apk".
         */
        private DownloadCallback(String destFileDir, DLEntity entity) {
            super(destFileDir, entity.getFileName());
            this.apkFileName = entity.getFileName() + ".apk";
            this.tmpFileName = apkFileName + ".tmp";
            this.savePath = destFileDir;
            this.initialSize = entity.getDlsize();
            this.entity = entity;
            this.packageName = entity.getPackageName();
        }

        /**
         * Converts bytes received in this response into overall progress. Events go out at most
         * once per two-point jump, and the system notification at most every 500 ms.
         */
        private void updateProgress(long currentSize, long total) {
            this.currentSize = currentSize;
            // Example: 400 KB saved before and 600 KB in this response. After 300 KB arrive,
            // (300+400)*100/(400+600) = 70, and dlsize becomes 700 KB.
            int p = (int) (((this.currentSize + initialSize) * 100) / (initialSize + total));
            entity.setDlsize(this.currentSize + initialSize);
            entity.setProgress((long) p);
            // 通知进度更新
            if (p - lastProgress > 1) {
                Logger.e("进度==" + p + " currentSize==" + currentSize +
                        " oldSize==" + initialSize + " total=" + total);
                lastProgress = p;
                // 通知前台进度更新
                notifyEntity(entity);
                // 通知下载通知进度更新
                if (System.currentTimeMillis() - lastNotifyTime > 500) {
                    lastNotifyTime = System.currentTimeMillis();
                    DownloadNotification.updateNotification(entity.getPackageName(), p);
                }
            }
        }

        /**
         * Receives the file returned by saveFile and hands all finishing work to
         * onDownloadSuccess.
         */
        @Override
        public void onResponse(File response, int id) {
            onDownloadSuccess(response, id);
        }

        /**
         * Called on request failure, including cancelTag from addDownload or cancelAll. The outer
         * try handles the normal case, the catch repeats the save logic if that throws, and
         * finally releases the DAO after stopAll.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            try {
                Logger.t("aaa").e("--保存下载进度 mRunningThread=" + runningCount + " name=" + entity.getAppName()
                    + "  net:::" + NetWorkUtils.isAvailable(getApplicationContext())
                    + " workType::" + NetWorkUtils.getNetWorkTypeName(getApplicationContext())
                    + " isWiFi::" + NetWorkUtils.isWifiConnected(getApplicationContext()));
            // While online the interruption is handled 200 ms later by retryDownload, which
            // decides between failing and waiting for a network change. Offline, it is handled
            // right here.
            if (NetWorkUtils.isAvailable(getApplicationContext())) {
            //网络可用，延迟处理中断
                MainApplication.HELPER.getMainHandler().postDelayed(() -> retryDownload(), 200);
            } else {
                // 连接中断,保存当前下载进度
                entity.setDlsize(currentSize + initialSize);
                // 先检查是不是排队中的
                if (!isQueued(entity.getPackageName())) {
                    // 确认连接中断,标记为未完成状态
                    if (entity.getSize() - entity.getDlsize() > Environment.getExternalStorageDirectory().getUsableSpace()) {
                        // 存储空间不足
                        entity.setStatus(6);
                    } else {
                        // 网络不可用
                        entity.setStatus(5);
                    }
                        // After cancellation the record is saved as downloading (2), not as
                        // failed, so it is not shown as an error.
                        if (cancelled){
                            //已全部取消时，恢复为下载中状态
                            entity.setStatus(2);
                        }
                    // 保存到数据库
                    DaoFactory.getDownloadDao().update(entity);
                    // 通知前台显示
                    notifyEntity(entity);
                    // Offline failures are not kept for the Wi-Fi resume path. They wait in the
                    // database with status 5 or 6.
                    pendingEntity = null;
                    if (!cancelled) {
                        // 通知栏通知下载失败
                        showDownloadOver(
                                entity.getPackageName(),
                                String.format(
                                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                        entity.getAppName()
                                ),
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des3),
                                entity.getAppIcon()
                        );
                    }
                    // 提示通知
                    if (entity.getStatus() == 7) {
                        ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                    } else if (entity.getStatus() == 6) {
                        ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                    }
                }
                // Releases both gates even for a package being reset, so the next request can
                // start.
                OkHttpUtils.getInstance().cancelTag(packageName);
                runningPackages.remove(packageName);
                // 标记后台下载减一
                if (runningCount > 0) {
                    runningCount--;
                }
            }
        } catch (Exception e1) {
            // Repeats the save in a second try. Here a still-available network yields status 7
            // instead of a delayed retry.
            e1.printStackTrace();
            try {
                // 连接中断,保存当前下载进度
                entity.setDlsize(currentSize + initialSize);
                // The storage check below uses only the remaining bytes. For example, size 100 MB
                // with 40 MB saved needs 60 MB free.
                pendingEntity = null;
                // 先检查是不是排队中的
                if (!isQueued(entity.getPackageName())) {
                    // 确认连接中断,标记为未完成状态
                    if (entity.getSize() - entity.getDlsize() > Environment.getExternalStorageDirectory().getUsableSpace()) {
                        // 存储空间不足
                        entity.setStatus(6);
                    } else if (NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
                        // 网络可用
                        entity.setStatus(7);// 失败
                    } else {
                        // 网络不可用
                        entity.setStatus(5);
                    }
                    // As in the normal path, cancellation overrides the computed status with 2
                    // before it is saved.
                    if (cancelled){
                        //已全部取消时，恢复为下载中状态
                        entity.setStatus(2);
                    }
                    // 保存到数据库
                    DaoFactory.getDownloadDao().update(entity);
                    // 通知前台显示
                    notifyEntity(entity);
                    // 提示通知
                    if (entity.getStatus() == 7) {
                        ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                    } else if (entity.getStatus() == 6) {
                        ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                    }
                    if (!cancelled) {
                        // 通知栏通知下载失败
                        showDownloadOver(
                                entity.getPackageName(),
                                String.format(
                                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                        entity.getAppName()
                                ),
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des3),
                                entity.getAppIcon()
                        );
                    }
                }
                // Unlike the offline branch above, this path itself continues the queue when
                // online and not cancelled.
                OkHttpUtils.getInstance().cancelTag(packageName);
                runningPackages.remove(packageName);
                // 标记后台下载减一
                if (runningCount > 0) {
                    runningCount--;
                }
                // 网络可用时继续下一个任务
                if (!cancelled && NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
                    // 标记完成，开始下一个
                    startNextDownload();
                }
            } catch (Exception x) {
                // If even the fallback fails, only a failure notification is attempted, and the
                // gates and database may stay as they were.
                x.printStackTrace();
                if (!isQueued(entity.getPackageName()) && !cancelled) {
                    // 通知栏通知下载失败
                    showDownloadOver(
                            entity.getPackageName(),
                            String.format(
                                    MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                    entity.getAppName()
                            ),
                            MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des3),
                            entity.getAppIcon()
                    );
                }
            }
        } finally {
            // cancelAll skips release while a download runs, so the last callback releases the DAO
            // here.
            if (cancelled) {
                //释放数据库
                DaoFactory.getDownloadDao().release();
            }
            }
        }


        /**
         * Runs on the main thread after an error while online. It saves progress, marks the task 7
         * or 5, keeps it as pendingEntity for the Wi-Fi broadcast, and frees the gates.
         */
        private void retryDownload() {
            Logger.t("aaa").e("保存下载进度 mRunningThread=" + runningCount + " name=" + entity.getAppName()
                    + "  net:::" + NetWorkUtils.isAvailable(getApplicationContext())
                    + " workType::" + NetWorkUtils.getNetWorkTypeName(getApplicationContext())
                    + " isWiFi::" + NetWorkUtils.isWifiConnected(getApplicationContext())
                    + " isMobile::" + NetWorkUtils.isMobileNetWorkType(getApplicationContext()));
            // 连接中断,保存当前下载进度
            entity.setDlsize(currentSize + initialSize);
            // 先检查是不是排队中的
            if (!isQueued(entity.getPackageName())) {
                // 确认连接中断,标记为未完成状态
                if (NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
                    // 网络可用
                    entity.setStatus(7);// 失败
                } else {
                    // 网络不可用
                    entity.setStatus(5);
                }
                    // Cancellation keeps status 2, as in onError.
                    if (cancelled){
                        //已全部取消时，恢复为下载中状态
                        entity.setStatus(2);
                    }
                // 保存到数据库
                DaoFactory.getDownloadDao().update(entity);
                // 记录中断的任务，等待网络恢复
                pendingEntity = entity;
                // WiFi网络变化的处理方式  避免同一次下载，多次回调出现
                if (!NetWorkUtils.isWifiConnected(getApplicationContext()) || networkType != 2
                        || !NetWorkUtils.isAvailable(getApplicationContext())) {
                    // 提示通知
                    notifyEntity(entity);
                    // Notifications run only if the last recorded network is not type 2 while
                    // Wi-Fi is connected and online. When that condition fails, the task is
                    // recorded silently.
                    if (!cancelled) {
                        // 通知栏通知
                        showDownloadOver(
                                entity.getPackageName(),
                                String.format(
                                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                        entity.getAppName()
                                ),
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des3),
                                entity.getAppIcon()
                        );
                    }
                    // 提示通知
                    if (entity.getStatus() == 7) {
                        ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                    }
                }
            }
            // Runs even for queued packages. A reset package's request was cancelled on purpose
            // and must free the gates as well.
            OkHttpUtils.getInstance().cancelTag(packageName);
            runningPackages.remove(packageName);
            // 标记后台下载减一
            if (runningCount > 0) {
                // The same condition as the notification check also decides whether to start the
                // next download right away.
                runningCount--;
            }
            // 网络如果不可用，等待切换wifi继续下载
            if (!cancelled && NetWorkUtils.isAvailable(getApplicationContext())
                    && (!NetWorkUtils.isWifiConnected(getApplicationContext()) || networkType != 2)) {
                // 标记完成，开始下一个
                startNextDownload();
            }
        }

        /**
         * Marks the task complete before checking the file. If the APK is invalid, the record is
         * turned back into a failure with zero progress.
         */
        public void onDownloadSuccess(File response, int id) {
            Logger.t("aaa").e("下载成功  mRunningThread=" + runningCount);
            try {
                // 标记后台下载减一
                if (runningCount > 0) {
                    // Released first so the startNextDownload call below may start another task
                    // while this one is being installed.
                    runningCount--;
                }
                pendingEntity = null;
                // 文件下载完成
                File finish = new File(savePath, tmpFileName);
                File apkFile = new File(savePath, apkFileName);
                // The result of the rename is not checked, so a failed rename shows up only in the
                // APK check further down.
                finish.renameTo(apkFile);
                entity.setStatus(1);// 下载完成
                entity.setDlsize(entity.getSize());
                entity.setProgress(100L);
                // Removed before notifying, so listeners that check hasActiveDownloads see the
                // slot free.
                runningPackages.remove(packageName);
                notifyEntity(entity);
                // 下载成功之后，上报服务器
                if (null != entity.getCallback() && null != entity.getDataId()) {
                    // Both values must be non-null. reportDownloadId also ignores an empty
                    // callback or the text "NULL".
                    reportDownloadId(entity.getCallback(), entity.getDataId());
                }
                DaoFactory.getDownloadDao().update(entity);
                // After stopAll, neither the next task nor the completion notice runs, but the
                // install attempt below still does.
                if (!cancelled) {
                    // 继续下载下一个数据
                    startNextDownload();
                    // Tapping the notice sends this broadcast, which ApkInstallReceiver checks and
                    // then installs from the stored path.
                    Intent intent = new Intent();
                    intent.putExtra("apk_path_notification", apkFile.getAbsolutePath());
                    intent.setAction(MainApplication.HELPER.getApplication().getPackageName() + ".notification.downloadapp");
                    showDownloadOverWithIntent(
                            entity.getPackageName(),
                            MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title4),
                            String.format(
                                    MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des5),
                                    entity.getAppName()
                            ),
                            entity.getAppIcon(),
                            intent
                    );
                }
                // getUninstallAPKInfo returning null is treated as a corrupt download.
                try {
                    // 进行安装
                    if (AppUtils.getUninstallAPKInfo(MainApplication.HELPER.getApplication(), apkFile.getAbsolutePath()) != null) {
                        // The next download may already be running at this point, since it was
                        // started above.
                        installApk(apkFile);
                    } else {
                        // 文件下载失败,清理进度
                        apkFile.delete();
                        // Zeroing dlsize and progress makes a later retry download the whole file
                        // again.
                        entity.setStatus(7);// 失败
                        entity.setDlsize(0L);
                        entity.setProgress(0L);
                        notifyEntity(entity);
                        DaoFactory.getDownloadDao().update(entity);
                        showDownloadOver(
                                entity.getPackageName(),
                                String.format(
                                        MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_title2),
                                        entity.getAppName()
                                ),
                                MainApplication.HELPER.getApplication().getString(R.string.downloadapp_notification_des3),
                                entity.getAppIcon()
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (cancelled){
                    DaoFactory.getDownloadDao().release();
                }
            }
        }

        /**
         * Streams the body into "<fileName>.apk.tmp". It appends only for a real resume and
         * otherwise truncates, and always persists the entity unless a reset is under way.
         */
        @Override
        public File saveFile(Response response, int id) throws IOException {
            InputStream is = null;
            // Progress is updated after each 2048-byte read, and updateProgress throttles the
            // resulting events.
            byte[] buf = new byte[2048];
            int len;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                final long total = response.body().contentLength();
                long sum = 0;
                File dir = new File(savePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, tmpFileName);
                // A server that ignores the Range header answers 200 with the full body. Appending
                // that to the partial file would corrupt it, so the file is rewritten and the
                // offset reset.
                boolean resumed = initialSize > 0 && response.code() == 206;
                if (!resumed) {
                    initialSize = 0;
                }
                // The second argument opens the file in append mode only for a resumed transfer.
                fos = new FileOutputStream(file, resumed);
                // If the connection drops, read throws, the finally block still saves progress,
                // and the failure reaches onError.
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    fos.write(buf, 0, len);
                    updateProgress(sum, total);
                }
                fos.flush();
                return file;
            } finally {
                try {
                    response.body().close();
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Skipped for a package under reset, so the record that addDownload deletes is not
                // written back.
                if (!isQueued(entity.getPackageName())) {
                    DaoFactory.getDownloadDao().update(entity);
                }
                Logger.t("zzz").e("保存文件---mRunningThread="+runningCount+" name="+entity.getAppName()+"  net:::"+NetWorkUtils.isAvailable(getApplicationContext()));
            }
        }

    }


    //安装
    private void installApk(File file) {
        // 如果回调还在，回调安装
        if (installCallbackRef != null) {
            // The callback wins only while the bound client is still alive. After it is collected,
            // installation falls through to the direct path.
            InstallCallback callback = installCallbackRef.get();
            if (callback != null) {
                callback.onInstall(file);
                return;
            }
        }
        // 不回调，直接安装
        if (sContext != null) {
            // Uses the context from newIntent when present, otherwise the application context with
            // AppUtils.installApp.
            AppUtils.installAppNoFlag(sContext, file);
        } else {
            AppUtils.installApp(MainApplication.HELPER.getApplication(), file);
        }
    }

    //取消全部下载
    public void stopAll() {
        // Public entry that swallows all errors from cancelAll.
        try {
            cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops all transfers and resets the gate counter. The running list is emptied by the onError
     * callbacks that the cancelled requests trigger.
     */
    private void cancelAll() {
        try {
            // Must be set before cancelling, so the resulting onError calls see it and skip
            // notifications and queue advancement.
            cancelled = true;
            //如果有任务进行，那么就不必释放数据库，由下载任务完成时自己释放。
            if (runningPackages.size() <= 0){
                // With nothing running no callback will come, so the DAO is released here.
                // Otherwise the finally block of the finishing callback does it.
                DaoFactory.getDownloadDao().release();
            }
            for (String pkg : runningPackages) {
                OkHttpUtils.getInstance().cancelTag(pkg);
            }
            // Zeroed directly rather than decremented, because the callbacks of the cancelled
            // requests clamp at 0.
            runningCount = 0;
            // Removing the preference makes later mobile-data downloads fall back to the
            // restricted list.
            SPUtils.remove("sp_download_app_4g");
            DownloadNotification.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //************************************************************下载更新结束*****************************************************************


    /**
     * 上报下载完成的id
     */
    private void reportDownloadId(final String callback, final long dataId) {
        // Comparing the upper-cased value skips "null" in any letter case as well as empty values.
        if (TextUtils.isEmpty(callback) || TextUtils.equals(callback.toUpperCase(), "NULL")) {
            return;
        }
        // Fire-and-forget: offline reports are dropped, and the response is ignored either way.
        if (NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
            UserApi.postDeviceInfo(
                    callback,
                    dataId,
                    new ResponseCallback<BaseEntity>() {
                        @Override
                        public void onSuccess(BaseEntity entity) {
                        }

                        @Override
                        public void onFail(int code, @Nullable String msg) {
                        }
                    }
            );
        }
    }

    /**
     * Receivers are registered before any command arrives, so network broadcasts can resume work
     * from the first start.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerNetworkReceiver();

        registerInstallReceiver();

        //wifi监听局部变量赋值
        if (NetWorkUtils.isAvailable(getApplicationContext())) {
            // Sets the initial network type. With no network it keeps the default 0 until the
            // first broadcast.
            if (NetWorkUtils.isWifiConnected(getApplicationContext())) {
                networkType = 1;
            } else {
                networkType = 2;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so installApk falls back to the application context after the service ends.
        sContext = null;
        try {
            if (networkReceiver != null) {
                MainApplication.HELPER.getApplication().unregisterReceiver(networkReceiver);
            }
            if (installReceiver != null) {
                MainApplication.HELPER.getApplication().unregisterReceiver(installReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册网络变化广播接收器
     */
    private void registerNetworkReceiver() {
        // Listens on the application context for a broadcast that this app sends itself with a
        // "networkstate" extra. onDestroy unregisters it.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action is namespaced by package name, so only broadcasts for this app's action reach
        // the receiver.
        intentFilter.addAction(getPackageName() + ".downloadapp.network.mcast");//接收网络切换的广播
        MainApplication.HELPER.getApplication().registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 注册安装包安装广播接收器
     */
    private void registerInstallReceiver() {
        // Receives the intent attached to the completion notification in onDownloadSuccess, using
        // the same action string.
        installReceiver = new ApkInstallReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction(getPackageName() + ".notification.downloadapp");
        MainApplication.HELPER.getApplication().registerReceiver(installReceiver, intent);
    }

    /**
     * 网络变化相关的广播接收器
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * State 1 (Wi-Fi) resumes work, 2 only records the state, and anything else just logs.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.t("MNetworkReceiver").e("---收到了通知" + intent.getIntExtra("networkstate", 0));
            // A missing extra reads as 0 and falls into the last branch.
            int networkType = intent.getIntExtra("networkstate", 0);
            if (1 == networkType) {
                DownloadAppService.this.networkType = 1;
                Log.e("DownloadAppService", "网络通知：WiFi网络");
                // WIFI网络
                // 继续下载，判断是否有等待下载，或下载中断的任务
                if (pendingEntity != null && (pendingEntity.getStatus() == 7
                        || pendingEntity.getStatus() == 5)) {
                    // Only a pending task in status 7 or 5 is re-run. handleNewEntity looks it up
                    // by package and re-schedules it.
                    handleNewEntity(pendingEntity);
                    DLEntity stored = DaoFactory.getDownloadDao().findByPackageName(pendingEntity.getPackageName());
                    // Reloads the record to see what handleNewEntity decided. Status 2 is
                    // published unless the task ended failed, storage-blocked or waiting.
                    if (stored != null && stored.getStatus() != 7 && stored.getStatus() != 6 && stored.getStatus() != 3) {
                        pendingEntity.setStatus(2);
                        notifyEntity(pendingEntity);
                    }
                    pendingEntity = null;
                } else {
                    // With no interrupted task pending, Wi-Fi simply starts the next stored
                    // download.
                    DownloadAppService.this.startNextDownload();
                }
            } else if (2 == networkType) {
                // Mobile data only updates the field, and downloads wait until Wi-Fi or a new
                // request arrives.
                DownloadAppService.this.networkType = 2;
                Log.e("DownloadAppService", "网络通知：4G网络---1");// 手机网络
            } else {
                // 无网络访问
                Log.e("DownloadAppService", "网络通知：无网络");
            }
        }
    }

    /**
     * Installs the APK named in a notification tap, but only after the path passes every check
     * below.
     */
    class ApkInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String apkPathNotifcation = intent.getStringExtra("apk_path_notification");
            if (TextUtils.isEmpty(apkPathNotifcation)) {
                return;
            }
            File apkFile2 = new File(apkPathNotifcation);
            // All four checks must pass: inside the APK directory, present, a regular file, and
            // parsable as a package.
            if (isInApkDir(apkFile2) && apkFile2.exists() && apkFile2.isFile() && AppUtils.getUninstallAPKInfo(MainApplication.HELPER.getApplication(), apkPathNotifcation) != null) {
                installApk(apkFile2);
            }
        }

        /**
         * Compares canonical paths so that ".." segments or symbolic links cannot point outside
         * the directory. An IOException counts as outside.
         */
        private boolean isInApkDir(File file) {
            try {
                String base = new File(StoragePaths.getApkDir()).getCanonicalPath();
                String path = file.getCanonicalPath();
                // The appended separator keeps a sibling such as "apk2" from matching "apk", and
                // rejects the directory itself.
                return path.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
    }
}
