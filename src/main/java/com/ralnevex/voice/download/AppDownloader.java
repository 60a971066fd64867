/*
 * Downloads an APK over HTTP into a hidden temp file, resuming from the temp file's current
 * length, then renames it to the target name, starts the install and posts a completion
 * notification. download first looks for an existing target file: if it parses as a package it
 * installs it, otherwise it deletes the file and downloads again. For a new download it may first
 * ask for confirmation on a non-Wi-Fi network, then registers the URL in DownloadUrlQueue so one
 * URL is not fetched twice at once. The queue entry is removed on success or error, and every
 * request is tagged with its URL so that cancelDownload can find it.
 */
package com.ralnevex.voice.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ralnevex.main.R;
import com.ralnevex.utils.AppUtils;
import com.ralnevex.utils.MD5Util;
import com.ralnevex.utils.PackageManagerUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voice.audiofocus.DownloadDialogs;
import com.ralnevex.voice.sdk.VoiceSdk;
import com.ralnevex.voice.component.DownloadNotification;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class AppDownloader {

    private static AppDownloader instance;

    private AppDownloader() {
    }

    public static AppDownloader getInstance() {
        if (instance == null) {
            instance = new AppDownloader();
        }
        return instance;
    }

    public synchronized void download(final Context context, final String appName, final String appIcon, final String appUrl, final File file) {
        if (file.exists()) {
            // The package is parsed on a pool thread. When the file cannot be parsed it is
            // deleted, so the recursive download call finds no file and takes the network path
            // below.
            ThreadPool.init().execute(new Runnable() {
                @Override
                public void run() {
                    PackageInfo packageArchiveInfo = PackageManagerUtil.getPackageArchiveInfo(context, file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    if (packageArchiveInfo != null) {
                        AppUtils.installApp(context, file);
                    } else {
                        //安装包无法解析，删除后重新下载
                        file.delete();
                        download(context, appName, appIcon, appUrl, file);
                    }
                }
            });
            return;
        }
        // When VoiceSdk.confirmNonWifiDownload is set and Wi-Fi is not connected, the download
        // starts only after the user clicks confirm in the dialog.
        if (VoiceSdk.confirmNonWifiDownload && !NetWorkUtils.isWifiConnected(context)) {
            DownloadDialogs.showMobileNetworkConfirm(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // addDownUrl returns false for an empty URL or one already queued, so a second
                    // request for a URL that is still downloading is dropped.
                    if (DownloadUrlQueue.addDownUrl(appUrl)) {
                        startDownload(context.getApplicationContext(), appName, appIcon, appUrl, file.getParentFile().getAbsolutePath(), file.getName());
                    }
                }
            }, null);
        } else {
            if (DownloadUrlQueue.addDownUrl(appUrl)) {
                startDownload(context.getApplicationContext(), appName, appIcon, appUrl, file.getParentFile().getAbsolutePath(), file.getName());
            }
        }
    }

    private void startDownload(final Context context, final String appName, final String appIcon, final String appUrl, final String dir, final String fileName) {
        // The temp name is a dot, the MD5 of the URL and ".tmp", so the same URL always maps to
        // the same temp file in dir; that is what lets a later attempt resume. For hash h the file
        // is ".h.tmp".
        final String tempName = '.' + MD5Util.encode(appUrl) + ".tmp";
        File tempFile = new File(dir, tempName);
        // With no temp file this is 0 and the header becomes "bytes=0-", which requests the whole
        // file.
        final long downloadedLength = tempFile.exists() ? tempFile.length() : 0;
        DownloadNotification.addDownloadingNotification(appUrl, appName + context.getString(R.string.br_lib_voice_app_downloads), appIcon);
        //从已下载的临时文件长度处续传
        OkHttpUtils.get().tag(appUrl).url(appUrl)
                .addHeader("Range", "bytes=" + downloadedLength + "-")
                .build()
                .execute(new FileCallBack(dir, tempName) {

                    // Starting at -1 means the first progress callback, even at 0%, always updates
                    // the notification.
                    int lastProgress = -1;

                    @Override
                    public void onResponse(Object response, int id) {
                        onFileDownloaded(((File) response), id);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Progress is truncated to a whole percent, so 0.257 becomes 25. The
                        // notification and log are updated only when that percent changes, not for
                        // every 2 KB chunk.
                        int i = (int) (progress * 100);
                        if (lastProgress != i) {
                            lastProgress = i;
                            DownloadNotification.updateNotification(appUrl, lastProgress);
                            Logger.d("App下载：progress : " + lastProgress + " total : " + total);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.d("App下载：失败");
                        DownloadUrlQueue.remove(appUrl);
                        // The queue entry is cleared in every error case, so the URL can be
                        // retried. A call cancelled through cancelDownload shows no error
                        // notification.
                        if (!call.isCanceled()) {
                            showDownloadOver(appUrl, context.getString(R.string.br_lib_voice_download_error),
                                    appName + context.getString(R.string.br_lib_voice_download_error_tip), appIcon);
                        }
                    }

                    public void onFileDownloaded(File response, int id) {
                        Logger.d("App下载：成功");
                        File file = new File(dir, fileName);
                        // The finished temp file is renamed to its final name before the queue
                        // entry is cleared and the install starts. The notification's intent views
                        // that same file with the APK MIME type.
                        response.renameTo(file);
                        DownloadUrlQueue.remove(appUrl);
                        AppUtils.installApp(context, file);
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        showDownloadOverWithIntent(appUrl, context.getString(R.string.br_lib_voice_download_completion),
                                appName + context.getString(R.string.br_lib_voice_download_completion_tip), appIcon, intent);
                    }

                    @Override
                    public File saveFile(Response response, int id) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        long sum = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // total is the length of this response body only. For a resumed
                            // download the fraction covers just the remaining bytes: with 4000
                            // bytes on disk and a 6000-byte response, 3000 bytes read reports 0.5.
                            final long total = response.body().contentLength();
                            File dir_file = new File(dir);
                            if (!dir_file.exists()) {
                                dir_file.mkdirs();
                            }

                            File file = new File(dir_file, tempName);
                            // Appends only when bytes are already on disk and the server answered
                            // 206 Partial Content. With a 4000-byte temp file the request is
                            // "bytes=4000-": a 206 reply appends, while a 200 reply means the full
                            // file was sent, so the file is overwritten from the start.
                            fos = new FileOutputStream(file, downloadedLength != 0 && response.code() == 206);
                            while ((len = is.read(buf)) != -1) {
                                sum += len;
                                fos.write(buf, 0, len);
                                final long finalSum = sum;
                                // Each chunk's running total is posted through the library's
                                // delivery executor instead of calling inProgress on the reading
                                // thread; finalSum copies the total for the Runnable.
                                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        inProgress(finalSum * 1.0f / total, total, id);
                                    }
                                });
                            }
                            fos.flush();
                            return file;
                        } finally {
                            // Errors while closing are swallowed so they never replace the
                            // returned file or the exception already thrown from the loop.
                            try {
                                response.body().close();
                                if (is != null) is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null) fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                });
    }

    /**
     * Uses the bundled update logo as the notification icon when no icon URL is given;
     * showDownloadOverWithIntent does the same and also attaches the intent.
     */
    private void showDownloadOver(String id, String title, String text, String icon) {
        if (TextUtils.isEmpty(icon)) {
            DownloadNotification.addDownloadOver(id, title, text, R.drawable.br_lib_voice_notification_update_logo);
        } else {
            DownloadNotification.addDownloadOver(id, title, text, icon);
        }
    }

    private void showDownloadOverWithIntent(String id, String title, String text, String icon, Intent intent) {
        if (TextUtils.isEmpty(icon)) {
            DownloadNotification.addDownloadOver(id, title, text, R.drawable.br_lib_voice_notification_update_logo, intent);
        } else {
            DownloadNotification.addDownloadOver(id, title, text, icon, intent);
        }
    }

    /**
     * Cancels by tag. startDownload tags each request with its URL, so this matches it, and
     * onError then sees a cancelled call.
     */
    public void cancelDownload(String url) {
        OkHttpUtils.getInstance().cancelTag(url);
    }

}
