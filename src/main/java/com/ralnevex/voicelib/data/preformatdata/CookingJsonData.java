/*
 * Reads a JSON array of recipe entries into two string fields; each element overwrites the
 * previous one, so only the last element's content and name remain.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookingJsonData extends JsonData {

    public String cooking = null;
    public String name = null;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                // The "content" key fills the cooking field.
                cooking = JsonUtil.optString(arrayItem, "content", null);
                name = JsonUtil.optString(arrayItem, "name", null);

            } catch (JSONException e) {
                e.printStackTrace();

                // On failure, cooking and name keep the values from the last element that was
                // read.
                return false;
            }
        }

        return true;
    }
}
