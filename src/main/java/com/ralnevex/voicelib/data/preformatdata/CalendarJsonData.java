/*
 * Parses a JSON array of calendar event objects into CalendarData entries, in array order. Scalar
 * fields are copied one to one, and the optional "attendees" array is flattened into a list of
 * strings. An element that is not an object stops parsing and returns false.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarJsonData extends JsonData {

    /**
     * Appended to on every parse call and never cleared.
     */
    public List<CalendarData> mCalendarData = new ArrayList<>();

    public class CalendarData {
        /**
         * Read as a long with default 0, so an event without an id gets id 0.
         */
        public long id;
        public String start_time, end_time;
        public String title, location, description;
        /**
         * Initialised here so it is an empty list rather than null when the JSON has no attendees.
         */
        public List<String> attendees = new ArrayList<>();
        /**
         * Flags such as all_day and has_alarm are kept as raw strings, not booleans.
         */
        public String all_day, has_alarm, advance_time, repeat_rule;
        public int selectable;
    }

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {

        for (int i = 0; i < jsonArray.length(); i++) {
            CalendarData temp = new CalendarData();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                temp.id = JsonUtil.optLong(jsonObject, "id", 0);
                temp.start_time = JsonUtil.optString(jsonObject, "start_time", null);
                temp.end_time = JsonUtil.optString(jsonObject, "end_time", null);
                temp.title = JsonUtil.optString(jsonObject, "title", null);
                temp.location = JsonUtil.optString(jsonObject, "location", null);
                temp.description = JsonUtil.optString(jsonObject, "description", null);
                // optJSONArray returns null when the key is absent or not an array, and in that
                // case the attendee list stays empty.
                JSONArray attendees = jsonObject.optJSONArray("attendees");
                if (attendees != null) {
                    for (int j = 0; j < attendees.length(); j++) {
                        // Each attendee is taken as text, with an empty string for an index that
                        // has no value.
                        String tempString = attendees.optString(j, "");
                        temp.attendees.add(tempString);
                    }
                }
                temp.all_day = JsonUtil.optString(jsonObject, "all_day", null);
                temp.has_alarm = JsonUtil.optString(jsonObject, "has_alarm", null);
                temp.advance_time = JsonUtil.optString(jsonObject, "advance_time", null);
                temp.repeat_rule = JsonUtil.optString(jsonObject, "repeat_rule", null);
                temp.selectable = JsonUtil.optInt(jsonObject, "selectable", 0);
            } catch (JSONException e) {
                e.printStackTrace();
                // Events parsed before the failing element remain in the list.
                return false;
            }
            mCalendarData.add(temp);
        }
        return true;
    }
}
