/*
 * Collects poem titles with their authors from a JSON array into PoemTitleData entries, appended
 * to mPoemTitleData in array order.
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

public class PoemtitleJsonData extends JsonData {



    public class PoemTitleData{
        public String author,title;
    }

    public List<PoemTitleData> mPoemTitleData = new ArrayList<>();
    /**
     * The list is not reset, so repeated calls add to earlier results. An element that is not a
     * JSON object makes getJSONObject throw, which returns false and keeps entries already added.
     * An empty array returns true with nothing added.
     */
    @Override
    public boolean parse(Context context, JSONArray poemArr, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < poemArr.length(); i ++){
            PoemTitleData temp = new PoemTitleData();
            try {
                JSONObject tempPoem = poemArr.getJSONObject(i);
                temp.author = JsonUtil.optString(tempPoem,"author",null);
                temp.title = JsonUtil.optString(tempPoem,"title",null);
            }catch (JSONException e){
                e.printStackTrace();
                return false;
            }
            mPoemTitleData.add(temp);
        }
        return true;
    }
}
