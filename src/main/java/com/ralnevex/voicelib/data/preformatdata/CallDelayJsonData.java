/*
 * Parses a JSON array of call-delay entries into a single CallDelayData, and keeps only the last
 * element that reads without error. Each element gets a fresh object, which replaces
 * mCallDelayData once its three fields are read, so earlier elements are dropped.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallDelayJsonData extends JsonData {

    /**
     * Starts as an empty object with null strings and id 0, and stays that way when the array is
     * empty.
     */
    public CallDelayData mCallDelayData = new CallDelayData();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            CallDelayData callDelayData = new CallDelayData();
            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                callDelayData.contact_name = JsonUtil.optString(arrayItem, "contact_name", null);
                callDelayData.contact_number = JsonUtil.optString(arrayItem, "contact_number", null);
                callDelayData.contact_id = JsonUtil.optInt(arrayItem, "contact_id", 0);

                // This replaces rather than appends, so an array of three entries leaves only the
                // third here.
                mCallDelayData = callDelayData;

            } catch (JSONException e) {
                e.printStackTrace();

                // Stops at the first element that is not a JSON object; mCallDelayData keeps what
                // the previous element set.
                return false;
            }
        }

        return true;
    }

    public class CallDelayData {
        public String contact_name;
        public String contact_number;
        public int contact_id;
    }
}
