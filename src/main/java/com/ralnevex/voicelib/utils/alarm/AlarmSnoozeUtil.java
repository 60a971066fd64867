package com.ralnevex.voicelib.utils.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending snoozes, one per id, kept in the preferences file "voice_alarm_snooze" as
 * "time,type" under the id. A snooze whose time has passed is dropped when read.
 */
public class AlarmSnoozeUtil {

    private static final String PREFS = "voice_alarm_snooze";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static synchronized void save(Context context, AlarmSnoozeEntity entity) {
        prefs(context).edit().putString(String.valueOf(entity.getId()),
                entity.getTime() + "," + entity.getType()).apply();
    }

    static synchronized void remove(Context context, int id) {
        prefs(context).edit().remove(String.valueOf(id)).apply();
    }

    /**
     * The pending snooze of this id, or null when there is none.
     */
    public static synchronized AlarmSnoozeEntity getEntity(Context context, int id) {
        String value = prefs(context).getString(String.valueOf(id), null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        AlarmSnoozeEntity entity = new AlarmSnoozeEntity(id, Long.parseLong(parts[0]), Integer.parseInt(parts[1]));
        if (entity.getTime() <= System.currentTimeMillis()) {
            remove(context, id);
            return null;
        }
        return entity;
    }

    /**
     * Every pending snooze.
     */
    static synchronized List<AlarmSnoozeEntity> getAll(Context context) {
        List<AlarmSnoozeEntity> result = new ArrayList<>();
        for (String key : prefs(context).getAll().keySet()) {
            AlarmSnoozeEntity entity = getEntity(context, Integer.parseInt(key));
            if (entity != null) {
                result.add(entity);
            }
        }
        return result;
    }
}
