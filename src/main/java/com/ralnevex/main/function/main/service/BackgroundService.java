/*
 * Keeps the speech recognizer bound only while this app's own package owns the top running task. A
 * check_background start command clears any pending check and schedules one a second later. Each
 * check on the handler either binds and reschedules itself five seconds on, or unbinds and drops
 * every pending message, which ends the loop until the next start command.
 */
package com.ralnevex.main.function.main.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ralnevex.recognize.SpeechRecognizer;

import java.util.List;

public class BackgroundService extends Service {

    /**
     * Created without a Looper argument, so it runs on the thread that builds the service, which
     * is the main thread. Message 1 is the only check it handles.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!isOtherAppOnTop()) {//在应用前台
                    SpeechRecognizer.getInstance().bind();
                    //每5秒检测一次
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 5 * 1000);
                } else {//在应用后台
                    SpeechRecognizer.getInstance().unbind();
                    //停止
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        throw new NullPointerException();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.ralnevex.gsjk.check_background".equals(action)) {//检测应用是否在后台
                // Removing pending messages first keeps a single check loop running even when the
                // command arrives repeatedly.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * An empty task list or any lookup failure counts as another app on top, so the recognizer is
     * unbound.
     */
    private boolean isOtherAppOnTop() {
        boolean isOthers;
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
            if (list.size() == 0) {
                return true;
            }
            ActivityManager.RunningTaskInfo info = list.get(0);
            String packageName = info.topActivity.getPackageName();
            isOthers = !getPackageName().equals(packageName);
        } catch (Exception e) {
            return true;
        }
        return isOthers;
    }
}
