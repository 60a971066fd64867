package com.ralnevex.voice.alarm;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.ralnevex.voicelib.utils.alarm.Alarm;
import com.ralnevex.voicelib.utils.alarm.AlarmUtil;

/**
 * Rings an alarm when AlarmManager fires "&lt;package&gt;.voice_assistant.alarm.ALARM_ALERT" (set by
 * AlarmUtil.setNextAlert with the alarm marshalled under "intent.extra.alarm_raw"): AlarmUtil rings
 * it, and the alert screen opens with the alarm under "intent.extra.alarm" (the full-screen one
 * over the lock screen). The other actions it is registered for are handled by the alert screen.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!(context.getPackageName() + ".voice_assistant.alarm.ALARM_ALERT").equals(intent.getAction())) {
            return;
        }
        Alarm alarm = null;
        byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        if (data != null) {
            Parcel in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
            in.recycle();
        }
        if (alarm == null) {
            // Nothing to ring: set the alarm that comes next.
            AlarmUtil.setNextAlert(context);
            return;
        }
        AlarmUtil.alert(context, alarm);

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        Class<?> screen = km.inKeyguardRestrictedInputMode() ? AlarmAlertFullScreen.class : AlarmAlert.class;
        Intent alert = new Intent(context, screen);
        alert.putExtra("intent.extra.alarm", alarm);
        alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(alert);
    }
}
