/*
 * Handles the download notification's cancel broadcast. It acts only when the action is this app's
 * package name plus a fixed suffix and the extras carry a non-empty id. It then passes that id to
 * DownloadAppService.addDownload and, 500 ms later on the main handler, cancels the notification
 * with the same id.
 */
package com.ralnevex.main.function.aicards.downloadapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService;
import com.ralnevex.voice.component.DownloadNotification;

public class DownloadAppCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(context.getPackageName() + ".voice_assistant.NOTIFICATION_CANCEL")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String id = bundle.getString("id");
                if (!TextUtils.isEmpty(id)) {
                    DownloadAppService.addDownload(id);
                    // The cancel is posted to the main thread with a 500 ms delay, so it always
                    // runs after addDownload has already been called for this id.
                    MainApplication.HELPER.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 取消通知
                            DownloadNotification.cancel(id);
                        }
                    }, 500);
                }
            }
        }
    }
}
