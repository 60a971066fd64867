/*
 * Reads a JSON array of joke entries. The text of the last element goes into joke, and the service
 * data comes from the last element that has a "servicedata" object.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JokeJsonData extends JsonData {

    /**
     * An inner class holding the joke's type and id from the nested object.
     */
    public class ServiceData {
        private String jokeType;// 笑话类型 can be null
        private String id;

        public String getJokeType() {
            return jokeType;
        }

        public void setJokeType(String jokeType) {
            this.jokeType = jokeType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public String joke = null;

    /**
     * Stays null until an element carries "servicedata".
     */
    public ServiceData serviceData = null;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                joke = JsonUtil.optString(arrayItem, "content", null);

                JSONObject servicedata = JsonUtil.optJsonObj(arrayItem, "servicedata");
                // Not reset when the key is missing: for [{content "a", servicedata X}, {content
                // "b"}], joke ends as "b" while serviceData still comes from X.
                if (servicedata != null) {
                    serviceData = new ServiceData();

                    // These reads use the JSON object's own optString with a null fallback, not
                    // JsonUtil.
                    serviceData.setJokeType(servicedata.optString("joke_type", null));
                    serviceData.setId(servicedata.optString("id", null));
                }
            } catch (JSONException e) {
                e.printStackTrace();

                return false;
            }
        }

        return true;
    }

}
