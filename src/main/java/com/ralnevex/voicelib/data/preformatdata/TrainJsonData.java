/*
 * Builds a list of train ticket entries from a JSON array, one TrainData per element. Station,
 * city, time, seat, quantity, price, link and type fields are copied as strings, and the start,
 * end and provider values as ints. Parsing stops at the first element that fails and returns
 * false.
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

public class TrainJsonData extends JsonData {
    public List<TrainData> mTrainData=new ArrayList<>();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {
        // Each call appends to mTrainData without clearing it; an empty array leaves the list
        // untouched and returns true.
        for(int i=0;i<jsonArray.length();i++) {
            TrainData trainData=new TrainData();
            try {
                JSONObject obj=jsonArray.getJSONObject(i);
                trainData.city_from=JsonUtil.optString(obj,"city_from",null);
                trainData.station_from=JsonUtil.optString(obj,"station_from",null);
                trainData.is_start=JsonUtil.optInt(obj,"is_start",0);
                trainData.city_to=JsonUtil.optString(obj,"city_to",null);
                trainData.station_to=JsonUtil.optString(obj,"station_to",null);
                trainData.is_end=JsonUtil.optInt(obj,"is_end",0);
                trainData.departure_time=JsonUtil.optString(obj,"departure_time",null);
                trainData.arrive_time=JsonUtil.optString(obj,"arrive_time",null);
                trainData.train_no=JsonUtil.optString(obj,"train_no",null);
                trainData.seat_class=JsonUtil.optString(obj,"seat_class",null);
                trainData.quantity=JsonUtil.optString(obj,"quantity",null);
                trainData.price=JsonUtil.optString(obj,"price",null);
                trainData.url=JsonUtil.optString(obj,"url",null);
                trainData.train_type=JsonUtil.optString(obj,"train_type",null);
                trainData.provider_id=JsonUtil.optInt(obj,"provider_id",0);
            } catch (JSONException e) {
                e.printStackTrace();
                // Entries read before the failing element stay in mTrainData, so a false result
                // can come with a partly filled list.
                return false;
            }
            // Adding only after the try block completes means a half-read entry is never stored.
            mTrainData.add(trainData);
        }
        return true;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing TrainJsonData, which is how
     * parse creates it.
     */
    public class TrainData {
        public String city_from;
        public String station_from;
        public int is_start;
        public String city_to;
        public String station_to;
        public int is_end;
        public String departure_time;
        public String arrive_time;
        public String train_no;
        public String seat_class;
        public String quantity;
        public String price;
        public String url;
        public String train_type;
        public int provider_id;
    }
}
