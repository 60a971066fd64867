/*
 * Base class for the result parsers in this package. Subclasses override parse to read a result
 * array, and all of them share parseDescription, which fills the description part of the shared
 * PreFormatData.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.data.BaseData;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonData {

    /**
     * 处理描述信息
     */
    public boolean parseDescription(Context context, JSONObject desResultObject, @NonNull PreFormatData results) {
        // Created only when absent, so description fields from several calls land in one object.
        if (results.mDescriptionData == null) {
            results.mDescriptionData = new BaseData.DescriptionData();
        }

        try {
            results.mDescriptionData.filter = JsonUtil.optInt(desResultObject, "filter", 0);
            results.mDescriptionData.filters = JsonUtil.optStringArray(desResultObject, "filters");
            results.mDescriptionData.default_input = JsonUtil.optString(desResultObject, "default_input", null);
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception gives false; fields set before it stay on results.
            return false;
        }

        return true;
    }

    /**
     * 处理结果信息
     */
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {

        // The default for types without their own parser; the subclasses here override it and
        // return true on success.
        return false;
    }
}
