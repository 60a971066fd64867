/*
 * Parses a JSON array of reference places, each with a name, address, city, coordinates and
 * distance, into PoiReferenceData entries appended to mPoiReferenceDatas. Only the entry type is
 * Parcelable, so single entries or lists of them can go through a Parcel, while this outer class
 * does not.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiReferenceJsonData extends JsonData {
    /**
     * parse sets the public fields directly. ref_longitude and ref_latitude are in degrees after
     * scaling, while ref_distance keeps the raw long from the JSON.
     */
    public static class PoiReferenceData implements Parcelable {
        public String ref_name;
        public String ref_address;
        public String ref_city;
        public double ref_longitude;
        public double ref_latitude;
        public long ref_distance;

        public PoiReferenceData(){

        }

        /**
         * Writes the six fields in declaration order. The Parcel constructor reads them in the
         * same order with the same types, so a new field must be added at the same position in
         * both.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.ref_name);
            parcel.writeString(this.ref_address);
            parcel.writeString(this.ref_city);
            parcel.writeDouble(this.ref_longitude);
            parcel.writeDouble(this.ref_latitude);
            parcel.writeLong(this.ref_distance);
        }

        protected PoiReferenceData(Parcel in) {
            this.ref_name = in.readString();
            this.ref_address = in.readString();
            this.ref_city = in.readString();
            this.ref_longitude = in.readDouble();
            this.ref_latitude = in.readDouble();
            this.ref_distance = in.readLong();
        }

        public static final Creator<PoiReferenceData> CREATOR = new Creator<PoiReferenceData>() {
            @Override
            public PoiReferenceData createFromParcel(Parcel in) {
                return new PoiReferenceData(in);
            }

            @Override
            public PoiReferenceData[] newArray(int size) {
                return new PoiReferenceData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

    }

    public ArrayList<PoiReferenceData> mPoiReferenceDatas = new ArrayList<>();

    /**
     * Each element becomes one entry appended to mPoiReferenceDatas, which is not cleared between
     * calls. An element that is not an object makes getJSONObject throw, and the method returns
     * false with earlier entries kept. An empty array returns true.
     */
    @Override
    public boolean parse(Context context, JSONArray roadConditionArr, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < roadConditionArr.length(); i++) {
            PoiReferenceData tempRoadCondition = new PoiReferenceData();
            try {
                JSONObject tempJson = roadConditionArr.getJSONObject(i);
                tempRoadCondition.ref_name = JsonUtil.optString(tempJson, "ref_name", null);
                tempRoadCondition.ref_address = JsonUtil.optString(tempJson, "ref_address", null);
                tempRoadCondition.ref_city = JsonUtil.optString(tempJson, "ref_city", null);
                // Both coordinates are divided by 10^6, so 120500000 becomes 120.5 degrees and the
                // fallback 0 becomes 0.0.
                tempRoadCondition.ref_longitude = longToLatLngDouble(JsonUtil.optLong(tempJson, "ref_longitude", 0));
                tempRoadCondition.ref_latitude = longToLatLngDouble(JsonUtil.optLong(tempJson, "ref_latitude", 0));
                // ref_distance is stored exactly as read, with 0 as the fallback and no scaling.
                tempRoadCondition.ref_distance = JsonUtil.optLong(tempJson, "ref_distance", 0);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            mPoiReferenceDatas.add(tempRoadCondition);
        }
        return true;
    }


    /**
     * 经纬度以扩大10^6倍的long保存，这里还原为度数
     */
    private double longToLatLngDouble(long lLngValue){
        // The double divisor keeps the fraction: 31250000 / 1000000.0 gives 31.25 rather than 31.
        return lLngValue / 1000000.0;
    }

}
