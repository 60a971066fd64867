/*
 * Collects article snippets, each a content text and its url, from a JSON array into
 * mWikipediaData.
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

public class WikipediaJsonData extends JsonData {

    public List<WikipediaData> mWikipediaData=new ArrayList<>();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {
        // Appends without clearing the list; the first element that is not a JSON object or fails
        // to read ends the loop with false, leaving earlier entries in place.
        for(int i=0;i<jsonArray.length();i++) {
            WikipediaData wikipediaData=new WikipediaData();
            try {
                JSONObject obj=jsonArray.getJSONObject(i);
                wikipediaData.content=JsonUtil.optString(obj,"content",null);
                wikipediaData.url=JsonUtil.optString(obj,"url",null);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // Adding after the try block keeps half-read entries out of the list.
            mWikipediaData.add(wikipediaData);
        }
        return true;
    }

    public class WikipediaData {
        public String content;
        public String url;
    }
}
