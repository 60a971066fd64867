package com.ralnevex.voice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralnevex.voice.component.DownloadNotification;
import com.ralnevex.voice.download.AppDownloader;

/**
 * The cancel action of a download notification: stops AppDownloader's download of that url (its
 * error callback then drops the url from the queue) and removes the notification.
 */
public class XiaoJianAppDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((context.getPackageName() + ".voice_assistant.NOTIFICATION_CANCEL").equals(intent.getAction())) {
            String id = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                AppDownloader.getInstance().cancelDownload(id);
                DownloadNotification.cancel(id);
            }
        }
    }
}
