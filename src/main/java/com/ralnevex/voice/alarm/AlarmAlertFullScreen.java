package com.ralnevex.voice.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.router.event.HomeKeyEvent;
import com.ralnevex.ui.statusbar.StatusBarUtil2;
import com.ralnevex.voice.sdk.VoiceSdk;
import com.ralnevex.voicelib.utils.alarm.Alarm;
import com.ralnevex.voicelib.utils.alarm.AlarmUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 闹钟时间开始
 */
public class AlarmAlertFullScreen extends Activity {
    /**
     * Read from preferences in onCreate with a default of "2". A non-numeric stored value makes
     * parseInt throw.
     */
    private int volumeButtonSetting;
    protected Alarm alarm;

    // Receives the alarm killed, snooze, dismiss and warning dismiss actions
    // and the close-system-dialogs broadcast
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Relies on getAction() being non-null for every broadcast matching the filter
            // registered in onCreate.
            if (action.equals("com.viash.voice_assistant.alarm.ALARM_SNOOZE")) {
                snooze();
            } else if (action.equals("com.viash.voice_assistant.alarm.ALARM_DISMISS")) {
                dismiss(false);
            } else if (action.equals("com.viash.voice_assistant.alarm.ALARM_WARN_DISMISS")) {
                dismissWarning();
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                /*******
                 * 对home键的监听，统一在不按home键和不按home键处理方式下的消除闹钟提醒
                 */
                String reason = intent.getStringExtra("reason");
                // With the home key enabled, home presses arrive as HomeKeyEvent. Here, only a
                // close-dialogs broadcast without a reason snoozes. Otherwise a "homekey" reason
                // snoozes.
                if (VoiceSdk.getHomeKeyEnabled()) {
                    if (TextUtils.isEmpty(reason))
                        snooze();
                } else {
                    if (TextUtils.equals(reason,"homekey"))
                        snooze();
                }
            } else {
                // The alarm-killed broadcast only dismisses when it names the alarm shown here;
                // other alarms' broadcasts are ignored.
                Alarm alarm = intent.getParcelableExtra(
                        "intent.extra.alarm");
                if (alarm != null && AlarmAlertFullScreen.this.alarm.id == alarm.id) {
                    dismiss(true);
                }
            }
        }
    };
    /**
     * Set by snooze and dismiss so the subclass's onStop does not relaunch the alert once the user
     * has acted.
     */
    protected boolean alarmHandled;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Guarded so a repeated onCreate path cannot register twice; EventBus rejects double
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Get the alarm from the intent
        alarm = getIntent().getParcelableExtra("intent.extra.alarm");

        // Get the current alarm from the database.  The intent may contain
        // an old alarm.
        Alarm current = AlarmUtil.getAlarm(getContentResolver(), alarm.id);
        if (current != null) {
            alarm = current;
        }

        // Get the volume/camera button behavior setting
        final String vbSetting = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("volume_button_setting", "2");
        // The intent must carry an alarm, because its id is read to reload the current copy from
        // the database.
        volumeButtonSetting = Integer.parseInt(vbSetting);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.addFlags(
                // Shows on top of the lock screen
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        // Dismisses a non-secure keyguard
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // A screen_off relaunch keeps only the show-when-locked and dismiss-keyguard flags and
        // does not force the screen on.
        if (!getIntent().getBooleanExtra("screen_off", false)) {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                            // Keep the screen on so the user can read the alarm
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            // Allow the screen to go on.
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        StatusBarUtil2.setStatusBarColor(this, Color.TRANSPARENT);

        // Views are set up before the receiver is registered, since snooze reads the snooze
        // button's enabled state.
        initViews();
        // Register to get the alarm killed/snooze/dismiss intent.
        IntentFilter filter = new IntentFilter(AlarmUtil.getAlarmKilled());
        filter.addAction("com.viash.voice_assistant.alarm.ALARM_SNOOZE");
        filter.addAction("com.viash.voice_assistant.alarm.ALARM_DISMISS");
        filter.addAction("com.viash.voice_assistant.alarm.ALARM_WARN_DISMISS");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, filter);
    }

    private void updateTitle() {
        if (alarm != null) {
            String title = alarm.getLabelOrDefault(this);
            TextView alertView = (TextView) findViewById(R.id.alertTitle);
            alertView.setText(title);
        }
    }

    private void initViews() {
        setContentView(R.layout.lib_voice_alarm_alert);

        Button snooze = (Button) findViewById(R.id.snooze);
        snooze.requestFocus();
        snooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snooze();
            }
        });

        findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(false);
            }
        });

        updateTitle();
    }

    // Attempt to snooze this alert.
    private void snooze() {
        // Do not snooze if the snooze button is disabled.
        alarmHandled = true;
        // A disabled snooze button means onResume found the alarm deleted, so the alert is
        // dismissed instead.
        if (!findViewById(R.id.snooze).isEnabled()) {
            dismiss(false);
            return;
        }

        // alarm comes from the database in onCreate but from the raw intent after onNewIntent.
        AlarmUtil.snooze(getApplicationContext(), alarm.id, 5, 1);

        finish();
    }

    // Dismiss the alarm.
    private void dismiss(boolean killed) {
        // killed is true only when called from the alarm-killed broadcast.
        alarmHandled = true;

        AlarmUtil.stop(alarm.id, killed);

        finish();
    }

    // Dismiss the alarm warning.
    private void dismissWarning() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Unlike onCreate, this takes the intent's alarm as given without re-reading it from the
        // database.
        alarm = intent.getParcelableExtra("intent.extra.alarm");
        updateTitle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePressed(HomeKeyEvent event) {
        snooze();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the alarm was deleted at some point, disable snooze.
        if (AlarmUtil.getAlarm(getContentResolver(), alarm.id) == null) {
            Button snooze = (Button) findViewById(R.id.snooze);
            snooze.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregister the receiver.
        unregisterReceiver(mReceiver);
    }

    // Handle a few of the system keys.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        // Both down and up events for these keys are consumed, so the system volume never changes.
        // Snoozing only on up keeps one press to one snooze.
        switch (event.getKeyCode()) {
            // Volume keys and camera keys snooze the alarm
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                if (up) {
                    //不论按哪个键，都直接靠类似home键的处理
                    snooze();
                }
                return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        /* Don't allow back to dismiss. */
        return;
    }
}
