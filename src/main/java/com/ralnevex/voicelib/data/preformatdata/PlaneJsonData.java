/*
 * Parses flight search results. parse appends one PlaneData per element of the result array to
 * mPlaneData. parseDescription fills a PlanDescriptionData with all_url and source on the shared
 * PreFormatData, then hands it to the superclass. The same description object is also kept in
 * mPlaneDescData, so callers can reach it either here or through the PreFormatData.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.data.BaseData;
import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaneJsonData extends JsonData{

    /**
     * 航班结果的描述数据
     */
    public class PlanDescriptionData extends BaseData.DescriptionData{
        public String all_url,source;
    }

    public class PlaneData{
        public String city_from,airport_from,city_to,airport_to,departure_time,arrive_time,air_company;
        public String craft_type,flight_no,flight_class,price,discount,quantity,url;
        public int provider_id;
    }


    public List<PlaneData> mPlaneData = new ArrayList<>();
    public PlanDescriptionData mPlaneDescData = null;
    private PreFormatData preFormatData;
    public PlaneJsonData(PreFormatData data){
        super();
        preFormatData = data;
    }

    /**
     * mPlaneData is never cleared here, so a second call appends its flights after those of the
     * first. On a JSONException, such as an element that is not an object, the method returns
     * false and the flights added before that element remain in the list.
     */
    @Override
    public boolean parse(Context context, JSONArray planeArr, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < planeArr.length(); i ++){
            PlaneData temp = new PlaneData();
            try {
                JSONObject tempPlane = planeArr.getJSONObject(i);
                temp.city_from = JsonUtil.optString(tempPlane,"city_from",null);
                temp.airport_from = JsonUtil.optString(tempPlane,"airport_from",null);
                temp.city_to = JsonUtil.optString(tempPlane,"city_to",null);
                temp.airport_to = JsonUtil.optString(tempPlane,"airport_to",null);
                temp.departure_time = JsonUtil.optString(tempPlane,"departure_time",null);
                temp.arrive_time = JsonUtil.optString(tempPlane,"arrive_time",null);
                temp.air_company = JsonUtil.optString(tempPlane,"air_company",null);
                temp.craft_type = JsonUtil.optString(tempPlane,"craft_type",null);
                temp.flight_no = JsonUtil.optString(tempPlane,"flight_no",null);
                temp.flight_class = JsonUtil.optString(tempPlane,"flight_class",null);
                temp.price = JsonUtil.optString(tempPlane,"price",null);
                temp.discount = JsonUtil.optString(tempPlane,"discount",null);
                temp.quantity = JsonUtil.optString(tempPlane,"quantity",null);
                temp.url = JsonUtil.optString(tempPlane,"url",null);
                // provider_id is the only numeric field and is read with 0 as the fallback; all
                // other fields stay strings, including price, discount and quantity.
                temp.provider_id = JsonUtil.optInt(tempPlane,"provider_id",0);

            }catch (JSONException e){
                e.printStackTrace();
                return false;
            }
            mPlaneData.add(temp);
        }
        return true;
    }

    /**
     * A new PlanDescriptionData replaces any earlier description on preFormatData before its two
     * fields are read from root. A failure reading them returns false before the superclass runs.
     * Otherwise the superclass call works on that same object.
     */
    @Override
    public boolean parseDescription(Context context, JSONObject root, @NonNull PreFormatData preFormatData) {
        preFormatData.mDescriptionData = new PlanDescriptionData();
        try {
            ((PlanDescriptionData)preFormatData.mDescriptionData).all_url = JsonUtil.optString(root,"all_url",null);
            ((PlanDescriptionData)preFormatData.mDescriptionData).source = JsonUtil.optString(root,"source",null);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        super.parseDescription(context,root,preFormatData);
        // The cast assumes the superclass call left a PlanDescriptionData in mDescriptionData;
        // anything else would throw ClassCastException here.
        mPlaneDescData = (PlanDescriptionData)preFormatData.mDescriptionData;
        return true;
    }
}
