/*
 * Reads a JSON array of lecture entries into one title and description pair, keeping only the last
 * element that parses.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthLectureJsonData extends JsonData {

    public class HealthLectureData {
        public String description;
        public String title;
    }

    /**
     * Starts as an empty object with null fields, which is what remains when the array is empty.
     */
    public HealthLectureData mHealthLectureData = new HealthLectureData();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            HealthLectureData healthLectureData = new HealthLectureData();

            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                healthLectureData.description = JsonUtil.optString(arrayItem, "description", null);
                healthLectureData.title = JsonUtil.optString(arrayItem, "title", null);
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }

            mHealthLectureData = healthLectureData;
        }

        return true;
    }

}
