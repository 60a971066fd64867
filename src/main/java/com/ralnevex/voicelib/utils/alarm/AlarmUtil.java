package com.ralnevex.voicelib.utils.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;
import android.text.format.DateFormat;

import com.ralnevex.voice.sdk.VoiceSdk;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedules, rings, snoozes and deletes the alarms kept by AlarmProvider.
 * <p>
 * The next alarm (or pending snooze) is set with AlarmManager as the broadcast
 * "&lt;package&gt;.voice_assistant.alarm.ALARM_ALERT", carrying the alarm as a marshalled Parcel
 * under "intent.extra.alarm_raw" (AlarmManager cannot carry app Parcelables). The receiver calls
 * alert, and shows the alert screen with the alarm under "intent.extra.alarm". An alarm left
 * ringing for ten minutes stops and "&lt;package&gt;.voice_assistant_alarm_killed" is broadcast with
 * the alarm under "intent.extra.alarm".
 */
public class AlarmUtil {

    private static final String ALARM_ALERT = ".voice_assistant.alarm.ALARM_ALERT";
    private static final String ALARM_KILLED = ".voice_assistant_alarm_killed";
    private static final String FIRST_ALARM = ".voice_assistant.alarm.FIRST_ALARM";
    private static final String EXTRA_ALARM = "intent.extra.alarm";
    private static final String EXTRA_ALARM_RAW = "intent.extra.alarm_raw";
    private static final long RING_LIMIT = 10 * 60 * 1000L;

    private static Context sContext;
    private static Ringtone sRingtone;
    private static Vibrator sVibrator;
    private static Runnable sKillRunnable;
    /**
     * The alarm that rang last.
     */
    private static Alarm sLastAlert;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Keeps the context and sets the next alarm.
     */
    public static void init(Context context) {
        setContext(context);
        setNextAlert(context);
    }

    /**
     * The action broadcast when a ringing alarm is stopped for ringing too long.
     */
    public static String getAlarmKilled() {
        return VoiceSdk.getPackageName() + ALARM_KILLED;
    }

    public static boolean get24HourMode(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * The stored alarm with this id; for a snoozed reminder, which has none, the alarm that
     * setNextAlert schedules for its snooze or that rang last; else null.
     */
    public static Alarm getAlarm(ContentResolver resolver, int id) {
        try (Cursor cursor = resolver.query(ContentUris.withAppendedId(AlarmProvider.CONTENT_URI, id),
                Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new Alarm(cursor);
            }
        }
        if (sLastAlert != null && sLastAlert.id == id) {
            return sLastAlert;
        }
        if (sContext != null && AlarmSnoozeUtil.getEntity(sContext, id) != null) {
            Alarm alarm = new Alarm();
            alarm.id = id;
            return alarm;
        }
        return null;
    }

    /**
     * When the alarm next rings after now, from its hour, minutes and repeat days.
     */
    private static long calculateAlarm(Alarm alarm) {
        Calendar c = Calendar.getInstance();
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        // Today's time has passed: start from tomorrow.
        if (alarm.hour < nowHour || (alarm.hour == nowHour && alarm.minutes <= nowMinute)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int addDays = alarm.daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c.getTimeInMillis();
    }

    /**
     * Sets AlarmManager for whichever comes first of the enabled alarms and the pending snoozes,
     * or cancels it when there is nothing to ring.
     */
    public static void setNextAlert(Context context) {
        Alarm next = null;
        long nextTime = Long.MAX_VALUE;
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(AlarmProvider.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS,
                Alarm.Columns.ENABLED + " = ?", new String[]{"1"}, Alarm.Columns.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor);
                long time = calculateAlarm(alarm);
                if (time < nextTime) {
                    nextTime = time;
                    next = alarm;
                }
            }
        }
        for (AlarmSnoozeEntity snooze : AlarmSnoozeUtil.getAll(context)) {
            if (snooze.getTime() < nextTime) {
                Alarm alarm = getAlarm(resolver, snooze.getId());
                if (alarm == null) {
                    // A snoozed reminder has no stored alarm.
                    alarm = new Alarm();
                    alarm.id = snooze.getId();
                }
                nextTime = snooze.getTime();
                next = alarm;
            }
        }

        Intent intent = new Intent(context.getPackageName() + ALARM_ALERT).setPackage(context.getPackageName());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (next == null) {
            PendingIntent old = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (old != null) {
                am.cancel(old);
            }
            return;
        }
        next.time = nextTime;
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        intent.putExtra(EXTRA_ALARM_RAW, parcel.marshall());
        parcel.recycle();
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTime, sender);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, nextTime, sender);
        }
    }

    /**
     * Rings the alarm: its ringtone (the default alarm sound when it has none) on the alarm
     * stream, and vibration when set. A one-time alarm is turned off, its snooze used up, and the
     * next alarm set. After ten minutes the ringing stops and the killed broadcast is sent.
     */
    public static void alert(Context context, final Alarm alarm) {
        final Context appContext = context.getApplicationContext();
        AlarmSnoozeUtil.remove(appContext, alarm.id);
        if (!alarm.daysOfWeek.isRepeatSet()) {
            ContentValues values = new ContentValues();
            values.put(Alarm.Columns.ENABLED, 0);
            appContext.getContentResolver().update(ContentUris.withAppendedId(AlarmProvider.CONTENT_URI, alarm.id),
                    values, null, null);
        }
        setNextAlert(appContext);

        stopRinging();
        Uri uri = alarm.alert != null ? alarm.alert : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        sRingtone = RingtoneManager.getRingtone(appContext, uri);
        if (sRingtone != null) {
            sRingtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            sRingtone.play();
        }
        if (alarm.vibrate) {
            sVibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (sVibrator != null) {
                sVibrator.vibrate(new long[]{500, 500}, 0);
            }
        }
        sLastAlert = alarm;
        sKillRunnable = new Runnable() {
            @Override
            public void run() {
                stopRinging();
                Intent killed = new Intent(appContext.getPackageName() + ALARM_KILLED);
                killed.putExtra(EXTRA_ALARM, alarm);
                appContext.sendBroadcast(killed);
            }
        };
        sHandler.postDelayed(sKillRunnable, RING_LIMIT);
    }

    private static void stopRinging() {
        if (sKillRunnable != null) {
            sHandler.removeCallbacks(sKillRunnable);
            sKillRunnable = null;
        }
        if (sRingtone != null) {
            sRingtone.stop();
            sRingtone = null;
        }
        if (sVibrator != null) {
            sVibrator.cancel();
            sVibrator = null;
        }
    }

    /**
     * Ends the alert of this alarm. When it was killed for ringing too long it has already
     * stopped.
     */
    public static void stop(int id, boolean killed) {
        if (!killed && sLastAlert != null && sLastAlert.id == id) {
            stopRinging();
        }
    }

    /**
     * Rings the alarm or reminder again in the given minutes (type 1 alarm, 2 reminder), replacing
     * an earlier snooze of the same id, and stops the current ringing.
     */
    public static void snooze(Context context, int id, int minutes, int type) {
        stopRinging();
        long time = System.currentTimeMillis() + minutes * 60 * 1000L;
        AlarmSnoozeUtil.save(context, new AlarmSnoozeEntity(id, time, type));
        setNextAlert(context);
    }

    /**
     * Deletes the alarms and their snoozes; true when any alarm was deleted.
     */
    public static boolean deleteAlarm(Context context, long[] ids) {
        if (ids == null) {
            return false;
        }
        int deleted = 0;
        for (long id : ids) {
            deleted += context.getContentResolver().delete(ContentUris.withAppendedId(AlarmProvider.CONTENT_URI, id),
                    null, null);
            AlarmSnoozeUtil.remove(context, (int) id);
        }
        setNextAlert(context);
        return deleted > 0;
    }

    /**
     * Whether this alarm rings first among the enabled alarms still to ring today.
     */
    public static boolean isFirstAlarm(int id, Context context) {
        Alarm first = findFirstAlarmToday(context);
        return first != null && first.id == id;
    }

    private static Alarm findFirstAlarmToday(Context context) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        Alarm first = null;
        long firstTime = tomorrow.getTimeInMillis();
        try (Cursor cursor = context.getContentResolver().query(AlarmProvider.CONTENT_URI,
                Alarm.Columns.ALARM_QUERY_COLUMNS, Alarm.Columns.ENABLED + " = ?", new String[]{"1"},
                Alarm.Columns.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor);
                long time = calculateAlarm(alarm);
                if (time < firstTime) {
                    firstTime = time;
                    alarm.time = time;
                    first = alarm;
                }
            }
        }
        return first;
    }

    /**
     * Tells the voice service today's first alarm: broadcasts
     * "&lt;package&gt;.voice_assistant.alarm.FIRST_ALARM" with, under "data", the query answer
     * {"type":"alarm","result":[{"id","time","title"}]} (time in minutes of the day; an empty result
     * when no alarm rings today), for the service to send as an answer.
     */
    public static void sendMsgToServer() {
        Alarm first = findFirstAlarmToday(sContext);
        JSONObject data = new JSONObject();
        JSONArray result = new JSONArray();
        try {
            if (first != null) {
                JSONObject alarm = new JSONObject();
                alarm.put("id", first.id);
                alarm.put("time", first.hour * 60 + first.minutes);
                alarm.put("title", first.getLabelOrDefault(sContext));
                result.put(alarm);
            }
            data.put("type", "alarm");
            data.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(sContext.getPackageName() + FIRST_ALARM).setPackage(sContext.getPackageName());
        intent.putExtra("data", data.toString());
        sContext.sendBroadcast(intent);
    }
}
