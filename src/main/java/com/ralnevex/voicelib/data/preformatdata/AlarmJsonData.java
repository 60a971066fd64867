/*
 * Turns a JSON array of alarm objects into a list of AlarmData entries, one per element, in array
 * order. For each alarm id it first asks AlarmSnoozeUtil for a snooze record. When one exists, the
 * snooze record's time and an enabled flag replace the "time" and "enabled" values from the JSON.
 * The remaining fields are copied straight from the object.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;
import com.ralnevex.voicelib.utils.alarm.AlarmSnoozeEntity;
import com.ralnevex.voicelib.utils.alarm.AlarmSnoozeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmJsonData extends JsonData {

    /**
     * Entries are appended and the list is never cleared, so calling parse twice on the same
     * instance accumulates both batches.
     */
    public List<AlarmData> mAlarmData = new ArrayList<>();

    public class AlarmData {
        public int id, time, enabled, selectable;
        public String repeat, title, vibrate;
    }

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < jsonArray.length(); i++) {
            AlarmData temp = new AlarmData();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                temp.id = JsonUtil.optInt(jsonObject, "id", 0);
                // The id must be read before this lookup, because it is the key for the snooze
                // record.
                AlarmSnoozeEntity entity = AlarmSnoozeUtil.getEntity(context, temp.id);
                if (entity != null) {
                    // A snoozed alarm shows its snooze time (minutes of day) and counts as enabled
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(entity.getTime());
                    // Example: a snooze ending at 07:30 local time gives 7 * 60 + 30 = 450.
                    temp.time = calendar.get(Calendar.HOUR_OF_DAY) * 60
                            + calendar.get(Calendar.MINUTE);
                    temp.enabled = 1;
                } else {
                    temp.time = JsonUtil.optInt(jsonObject, "time", 0);
                    temp.enabled = JsonUtil.optInt(jsonObject, "enabled", 0);
                }
                temp.repeat = JsonUtil.optString(jsonObject, "repeat", null);
                temp.title = JsonUtil.optString(jsonObject, "title", null);
                temp.vibrate = JsonUtil.optString(jsonObject, "vibrate", null);
                temp.selectable = JsonUtil.optInt(jsonObject, "selectable", 0);

            } catch (JSONException e) {
                e.printStackTrace();
                // Parsing stops at the first element that is not an object. Alarms already added
                // from earlier indices stay in the list even though false is returned.
                return false;
            }
            mAlarmData.add(temp);
        }
        return true;
    }
}
