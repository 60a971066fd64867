/*
 * Converts a JSON array of weather entries into WeatherData objects appended to mWeatherData, one
 * per element. It returns false at the first element that can't be read, keeping the entries
 * already added.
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

public class WeatherJsonData extends JsonData {

    public List<WeatherData> mWeatherData=new ArrayList<>();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {
        for(int i=0;i<jsonArray.length();i++) {
            WeatherData data=new WeatherData();
            try {
                JSONObject obj=jsonArray.getJSONObject(i);
                // date is read as an int and real_date as a long, each with 0 as the fallback
                // passed to JsonUtil.
                data.date= JsonUtil.optInt(obj,"date",0);
                data.real_date=JsonUtil.optLong(obj,"real_date",0L);
                data.weather1=JsonUtil.optInt(obj,"weather1",0);
                data.weather2=JsonUtil.optInt(obj,"weather2",0);
                // wind and wind_level get an empty string as fallback while the temperature,
                // description and city fields get null, so callers must check them in different
                // ways.
                data.wind=JsonUtil.optString(obj,"wind","");
                data.wind_level=JsonUtil.optString(obj,"wind_level","");
                data.temperature_high=JsonUtil.optString(obj,"temperature_high",null);
                data.temperature_low=JsonUtil.optString(obj,"temperature_low",null);
                // The JSON key is description but the field it fills is descript.
                data.descript=JsonUtil.optString(obj,"description",null);
                data.city=JsonUtil.optString(obj,"city",null);
                data.is_querying=JsonUtil.optInt(obj,"is_querying",0);
                data.pm25=JsonUtil.optInt(obj,"pm25",0);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // Only entries read in full reach the list.
            mWeatherData.add(data);
        }
        return true;
    }

    public class WeatherData {
        public int date;
        public long real_date;
        public int weather1;
        public int weather2;
        public String wind;
        public String wind_level;
        public String temperature_high;
        public String temperature_low;
        public String descript;
        public String city;
        public int is_querying;
        public int pm25;
    }
}
