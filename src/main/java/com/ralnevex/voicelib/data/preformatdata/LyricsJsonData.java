/*
 * Stores the "lyrics" string of each element of a JSON array, each one overwriting the last, so
 * only the final element's text remains.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricsJsonData extends JsonData {

    public String lyrics = null;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                lyrics = JsonUtil.optString(arrayItem, "lyrics", null);

            } catch (JSONException e) {
                e.printStackTrace();

                // Leaves lyrics at the value from the last element that was read.
                return false;
            }
        }

        return true;
    }
}
