/*
 * Turns a route search result into Java objects. parse reads each element of a JSON array into a
 * TrafficData that holds the total distance and time plus parallel per-segment string arrays.
 * parseDescription reads the start and end coordinates, names and the search mode from a separate
 * description object, then hands that object to the base class. The two methods fill separate
 * fields, so they can run in either order, and callers read the public fields once both are done.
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

public class TrafficJsonData extends JsonData {

    public List<TrafficData> trafficDatas = new ArrayList<>();
    public String from_latitude;
    public String from_longitude;
    public String from_name;
    public String search_mode;
    public String to_latitude;
    public String to_longitude;
    public String to_name;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {
        // Appends to trafficDatas without clearing it first, so a second call on the same object
        // adds to the routes already stored; an empty array adds nothing and still returns true.
        for (int i = 0; i < jsonArray.length(); i++) {
            TrafficData data = new TrafficData();
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Each route is read from a different element, so totals and segment arrays of one
                // TrafficData always come from the same JSON object.
                data.total_distance = JsonUtil.optInt(obj, "total_distance", 0);
                data.total_time = JsonUtil.optInt(obj, "total_time", 0);
                data.segment_title = JsonUtil.optStringArray(obj, "segment_title");
                data.segment_type = JsonUtil.optStringArray(obj, "segment_type");
                data.segment_distance = JsonUtil.optStringArray(obj, "segment_distance");
                data.segment_time = JsonUtil.optStringArray(obj, "segment_time");
                data.segment_description = JsonUtil.optStringArray(obj, "segment_description");
                trafficDatas.add(data);
            } catch (JSONException e) {
                // A failing element is logged and skipped instead of ending the loop, so later
                // routes are still read and list positions can stop matching array indices.
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean parseDescription(Context context, JSONObject jsonObject, @NonNull PreFormatData preFormatData) {
        from_latitude = JsonUtil.optString(jsonObject, "from_latitude", null);
        from_longitude = JsonUtil.optString(jsonObject, "from_longitude", null);
        from_name = JsonUtil.optString(jsonObject, "from_name", null);
        to_name = JsonUtil.optString(jsonObject, "to_name", null);
        search_mode = JsonUtil.optString(jsonObject, "search_mode", null);
        to_latitude = JsonUtil.optString(jsonObject, "to_latitude", null);
        to_longitude = JsonUtil.optString(jsonObject, "to_longitude", null);

        // The endpoint fields are set before delegating, and the base class alone decides the
        // returned result.
        return super.parseDescription(context, jsonObject, preFormatData);
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing TrafficJsonData, which is
     * how parse creates it.
     */
    public class TrafficData {
        public int total_distance;
        public int total_time;
        public String[] segment_title;
        public String[] segment_type;
        public String[] segment_distance;
        public String[] segment_time;
        public String[] segment_description;
    }
}
