/*
 * Reads a JSON array of person records, copying each profile string and an integer highlight_index
 * into a PersonData kept in mPersonData. Each element is parsed into a new object that replaces
 * mPersonData only once every read for it has passed.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonJsonData extends JsonData {


    /**
     * Every string field is filled from the JSON key of the same name, with null passed to
     * JsonUtil as the fallback.
     */
    public class PersonData{
        public String name,photo_url,nation,ethnic,birthday,blood_type,school,career,height,weight,sex,spouse,children;
        public String book,description;
        public int highlight_index;
    }

    public PersonData mPersonData = new PersonData();
    /**
     * Elements overwrite one another, so a two-element array leaves mPersonData holding the second
     * record. An empty array keeps the initial PersonData, with null strings and index 0. Any
     * exception, such as getJSONObject meeting an element that is not an object, stops the loop
     * and returns false, and the last fully read element stays stored.
     */
    @Override
    public boolean parse(Context context, JSONArray dataArr, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < dataArr.length(); i ++){
            PersonData temp = new PersonData();
            try {
                JSONObject tempJson = dataArr.getJSONObject(i);
                temp.name = JsonUtil.optString(tempJson,"name",null);
                temp.photo_url = JsonUtil.optString(tempJson,"photo_url",null);
                temp.nation = JsonUtil.optString(tempJson,"nation",null);
                temp.ethnic = JsonUtil.optString(tempJson,"ethnic",null);
                temp.birthday = JsonUtil.optString(tempJson,"birthday",null);
                temp.blood_type = JsonUtil.optString(tempJson,"blood_type",null);
                temp.school = JsonUtil.optString(tempJson,"school",null);
                temp.career = JsonUtil.optString(tempJson,"career",null);
                temp.height = JsonUtil.optString(tempJson,"height",null);
                temp.weight = JsonUtil.optString(tempJson,"weight",null);
                temp.sex = JsonUtil.optString(tempJson,"sex",null);
                temp.spouse = JsonUtil.optString(tempJson,"spouse",null);
                temp.children = JsonUtil.optString(tempJson,"children",null);
                temp.book = JsonUtil.optString(tempJson,"book",null);
                temp.description = JsonUtil.optString(tempJson,"description",null);
                temp.highlight_index = JsonUtil.optInt(tempJson,"highlight_index",0);
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
            mPersonData = temp;
        }
        return true;
    }
}
