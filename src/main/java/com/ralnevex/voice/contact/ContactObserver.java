/*
 * Starts the contact update service whenever an observed content change arrives, keeping only the
 * application context.
 */
package com.ralnevex.voice.contact;

import android.content.Context;
import android.database.ContentObserver;

import com.ralnevex.voice.service.UpdateContactService;

public class ContactObserver extends ContentObserver {
    private Context mContext;

    public ContactObserver(Context context) {
        // No Handler is given, so onChange runs on the thread that delivers the notification
        // rather than on a looper.
        super(null);
        this.mContext = context.getApplicationContext();
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        // 联系人变化后，交给联系人更新服务处理
        UpdateContactService.start(mContext);
    }
}
