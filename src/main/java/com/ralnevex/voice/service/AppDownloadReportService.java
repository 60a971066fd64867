/*
 * Keeps report urls in a preference set and sends each one as a GET on the shared pool. A url is
 * removed only after a response in the 2xx range; any url that fails stays for a later start.
 */
package com.ralnevex.voice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralnevex.utils.thread.ThreadPool;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports downloaded apps: each report is a url to request. The urls are kept in preferences until
 * a request for them succeeds, so reports that failed are sent again by retryPendingUrls.
 */
public class AppDownloadReportService extends Service {

    private static final String PREFS = "app_download_report";
    private static final String KEY_URLS = "pending_urls";
    /**
     * Keeps two overlapping starts from sending the same urls at once, while the class lock guards
     * each read-modify-write of the set.
     */
    private static final Object SEND_LOCK = new Object();

    public static void enqueueUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (AppDownloadReportService.class) {
            // pendingUrls returns a copy, because a set returned by getStringSet must not be
            // modified.
            Set<String> urls = pendingUrls(context);
            urls.add(url);
            savePendingUrls(context, urls);
        }
        // Each enqueue starts the service, which sends every pending url, not only this one.
        retryPendingUrls(context);
    }

    public static void retryPendingUrls(Context context) {
        context.startService(new Intent(context, AppDownloadReportService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Context context = getApplicationContext();
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (SEND_LOCK) {
                    Set<String> urls;
                    synchronized (AppDownloadReportService.class) {
                        urls = pendingUrls(context);
                    }
                    // Loops over a snapshot, so urls added during sending wait for the next start.
                    for (String url : urls) {
                        if (send(url)) {
                            synchronized (AppDownloadReportService.class) {
                                // The set is re-read before removal so that urls enqueued during
                                // send are not overwritten.
                                Set<String> left = pendingUrls(context);
                                left.remove(url);
                                savePendingUrls(context, left);
                            }
                        }
                    }
                }
                // stopSelf(startId) stops the service only if no later start has arrived.
                stopSelf(startId);
            }
        });
        // If the process is killed, the service is not restarted, but unsent urls stay stored
        // until retryPendingUrls runs again.
        return START_NOT_STICKY;
    }

    private static boolean send(String url) {
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Set<String> pendingUrls(Context context) {
        return new HashSet<>(prefs(context).getStringSet(KEY_URLS, new HashSet<String>()));
    }

    private static void savePendingUrls(Context context, Set<String> urls) {
        prefs(context).edit().putStringSet(KEY_URLS, urls).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
