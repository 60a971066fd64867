package com.ralnevex.voice.alarm;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 闹钟时间开始
 */
public class AlarmAlert extends AlarmAlertFullScreen {
    /**
     * Counts checks consumed by hasAttemptsLeft; it is never reset in this class.
     */
    private int attempts;
    private final int maxAttempts = 5;

    /**
     * Retry loop: each message carries the KeyguardManager in obj and re-runs the check. Only what
     * == 0 is used, which is why onDestroy clears just that code.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            KeyguardManager km = (KeyguardManager) message.obj;
            checkKeyguard(km);
        }
    };

    private final BroadcastReceiver keyguardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            checkKeyguard(km);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only screen-off broadcasts trigger the keyguard check. The receiver is unregistered in
        // onDestroy.
        registerReceiver(keyguardReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(keyguardReceiver);
        // Drops any pending 500 ms retry so it cannot fire after the activity is gone.
        mHandler.removeMessages(0);
    }

    @Override
    public void onBackPressed() {
        /* Don't allow back to dismiss. */
        return;
    }

    private boolean hasAttemptsLeft() {
        // Post-increment means the first five calls return true, and every call uses up one
        // attempt.
        return attempts++ < maxAttempts;
    }

    private void checkKeyguard(KeyguardManager km) {
        if (!km.inKeyguardRestrictedInputMode() && hasAttemptsLeft()) {
            if (hasAttemptsLeft()) {
                Message msg = mHandler.obtainMessage(0, km);
                mHandler.sendMessageDelayed(msg, 500);
            }
        } else {
            // Reached when the keyguard is active or the attempts have run out. The relaunch
            // passes screen_off so onCreate skips the turn-screen-on flags.
            Intent alarmAlertIntent = new Intent(this, AlarmAlert.class);
            alarmAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarmAlertIntent.putExtra("intent.extra.alarm", alarm);
            alarmAlertIntent.putExtra("screen_off", true);
            startActivity(alarmAlertIntent);
        }
    }

    @Override
    protected void onStop() {
        /* Do not dismiss alarms once AlarmAlertFullScreen is in background */
        super.onStop();

        // If the alert goes to the background without a snooze or dismiss, it is brought back to
        // the front.
        if (!alarmHandled) {
            Intent alarmAlert = new Intent(this, AlarmAlert.class);
            alarmAlert.putExtra("intent.extra.alarm", alarm);
            alarmAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(alarmAlert);
        }
    }
}
