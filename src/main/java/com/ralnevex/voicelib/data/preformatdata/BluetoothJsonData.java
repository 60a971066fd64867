package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a list of name/paired string pairs from a JSON array, one entry per object element.
 * Parsing aborts with false on the first element that is not an object.
 */
public class BluetoothJsonData extends JsonData {

    public List<BluetoothData> mBluetoothData = new ArrayList<>();

    public class BluetoothData {
        /**
         * The paired state is kept as the raw string from JSON, not as a boolean.
         */
        public String name, paired;
    }

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < jsonArray.length(); i++) {
            BluetoothData temp = new BluetoothData();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                temp.name = JsonUtil.optString(jsonObject, "name", null);
                temp.paired = JsonUtil.optString(jsonObject, "paired", null);
            } catch (JSONException e) {
                e.printStackTrace();
                // Entries appended before the failing element are not removed.
                return false;
            }
            mBluetoothData.add(temp);
        }
        return true;
    }
}
