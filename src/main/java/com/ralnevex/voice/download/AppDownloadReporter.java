/*
 * Sends install reports through AppDownloadReportService. A report value is looked up by
 * downloaded URL in a static map, and startReportService asks the service to retry pending URLs.
 */
package com.ralnevex.voice.download;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevex.voice.service.AppDownloadReportService;

import java.util.HashMap;

public class AppDownloadReporter {

    private static HashMap<String, String> pendingReports = new HashMap<>();

    public static void reportInstalled(Context context, String downloadedUrl) {
        // Removing the entry means each stored value is sent at most once; an unknown URL or an
        // empty value sends nothing.
        String value = pendingReports.remove(downloadedUrl);
        if (!TextUtils.isEmpty(value)) {
            AppDownloadReportService.enqueueUrl(context, value);
        }

    }


    public static void startReportService(Context context) {
        AppDownloadReportService.retryPendingUrls(context);
    }

}
