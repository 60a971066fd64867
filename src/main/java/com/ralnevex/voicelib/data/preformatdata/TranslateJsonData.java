/*
 * Reads a translation's source text and its result from a JSON array into two public fields.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateJsonData extends JsonData {

    public String content=null;
    public String result=null;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {
        // Every element overwrites both fields, so with several elements only the last one's
        // values remain; on failure, values from earlier elements are kept and false is returned.
        for(int i=0;i<jsonArray.length();i++) {
            try {
                JSONObject obj=jsonArray.getJSONObject(i);
                content= JsonUtil.optString(obj,"content",null);
                result=JsonUtil.optString(obj,"result",null);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
