/*
 * Refreshes the contact list off the main thread. start launches the service, and each start
 * command queues one full reread on the shared pool, then stops the service when that reread ends.
 */
package com.ralnevex.voice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voicelib.utils.ContactUtil;

/**
 * Reads the phone's contacts again after they changed (ContactObserver), on a pool thread, so that
 * ContactUtil's list is current.
 */
public class UpdateContactService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, UpdateContactService.class));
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
                ContactUtil.findAllContacts(context, true);
                // stopSelf with this start id stops the service only if no later start arrived, so
                // overlapping refreshes keep it alive until the last one finishes.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
