/*
 * Turns a JSON array of entries, each with paired field name and value arrays, a description, a
 * photo URL and a highlight index, into one OtherBaikeData held in mOtherBaikeData.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherBaikeJsonData extends JsonData {


    public OtherBaikeData mOtherBaikeData = new OtherBaikeData();
    /**
     * Each element is read into a fresh object that replaces mOtherBaikeData only after all its
     * reads succeed, so a full pass leaves the last element. An empty array keeps the initial
     * object with unset fields. An exception returns false, keeping the previous element's result.
     */
    @Override
    public boolean parse(Context context, JSONArray dataArr, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < dataArr.length(); i ++){
            OtherBaikeData temp = new OtherBaikeData();
            try {
                JSONObject tempJson = dataArr.getJSONObject(i);
                temp.field_name = JsonUtil.optStringArray(tempJson,"field_name");
                temp.field_value = JsonUtil.optStringArray(tempJson,"field_value");
                temp.description = JsonUtil.optString(tempJson,"description",null);
                temp.photo_url =JsonUtil.optString(tempJson,"photo_url",null);
                temp.hightlight_item = JsonUtil.optInt(tempJson,"highlight_index",0);
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
            mOtherBaikeData = temp;
        }
        return true;
    }

    public class OtherBaikeData{
        public String [] field_name;
        public String [] field_value;
        public String description,photo_url;
        public int hightlight_item;//高亮项目
    }
}
