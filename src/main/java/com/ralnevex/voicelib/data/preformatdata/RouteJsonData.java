/*
 * Converts a JSON array of route-planning results into RouteData entries appended to
 * mLstRouteData. Coordinates arrive as whole numbers in millionths of a degree and are divided
 * down to degrees while parsing. RouteData is Parcelable, so parsed entries can be passed through
 * an Android Parcel. Its write and read methods must handle the fields in the same order.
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

/**
 * 路径规划的结果
 */
public class RouteJsonData extends JsonData {

    /**
     * Filled by parse and never cleared here, so a second parse call appends after the entries of
     * the first.
     */
    public ArrayList<RouteData> mLstRouteData = new ArrayList<>();


    public static class RouteData implements Parcelable{

        // 起点名称
        public String from_name;
        // 终点名称
        public String to_name;
        // 起点经度
        public double route_from_longitude;
        // 起点纬度
        public double route_from_latitude;
        // 终点经度
        public double route_to_longitude;
        // 终点纬度
        public double route_to_latitude;
        // 路线模式
        public long route_mode;

        // 地址
        public String address;

        // 距离
        public String distance;

        // 导航
        public String way;


        public RouteData(){}
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here is the parcel layout: from_name, to_name, the four coordinates,
         * route_mode, address, distance, way. The Parcel constructor reads in exactly this order,
         * so adding or moving a field means changing both methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.from_name);
            dest.writeString(this.to_name);
            dest.writeDouble(this.route_from_longitude);
            dest.writeDouble(this.route_from_latitude);
            dest.writeDouble(this.route_to_longitude);
            dest.writeDouble(this.route_to_latitude);
            dest.writeLong(this.route_mode);
            dest.writeString(this.address);
            dest.writeString(this.distance);
            dest.writeString(this.way);
        }

        /**
         * Mirrors writeToParcel. A mismatch in order or type would shift every later read into the
         * wrong field.
         */
        protected RouteData(Parcel in) {
            this.from_name = in.readString();
            this.to_name = in.readString();
            this.route_from_longitude = in.readDouble();
            this.route_from_latitude = in.readDouble();
            this.route_to_longitude = in.readDouble();
            this.route_to_latitude = in.readDouble();
            this.route_mode = in.readLong();
            this.address = in.readString();
            this.distance = in.readString();
            this.way = in.readString();
        }

        /**
         * Lets Android rebuild RouteData objects and arrays from a Parcel by delegating to the
         * protected constructor.
         */
        public static final Creator<RouteData> CREATOR = new Creator<RouteData>() {
            @Override
            public RouteData createFromParcel(Parcel source) {
                return new RouteData(source);
            }

            @Override
            public RouteData[] newArray(int size) {
                return new RouteData[size];
            }
        };
    }

    /**
     * Divides by one million, so 116397128 becomes 116.397128 and 0 stays 0.0.
     */
    private double longToLatLngDouble(long latlng) {
        //微度转度
        return latlng / 1000000.0;
    }

    @Override
    public boolean parse(Context context, JSONArray data, @NonNull PreFormatData preFormatData) {
        // Each element becomes one RouteData. An element that is not a JSON object makes the
        // method return false at once, and entries already added for earlier elements stay in the
        // list.
        for (int i = 0; i < data.length(); i++) {
            RouteData routeData = new RouteData();
            try {
                JSONObject json = data.getJSONObject(i);
                routeData.from_name = JsonUtil.optString(json, "from_name", null);
                routeData.to_name = JsonUtil.optString(json, "to_name", null);
                // Coordinates are read as longs with 0 as the fallback and then converted to
                // degrees.
                routeData.route_from_longitude = longToLatLngDouble(JsonUtil.optLong(json, "route_from_longitude", 0));
                routeData.route_from_latitude = longToLatLngDouble(JsonUtil.optLong(json, "route_from_latitude", 0));
                routeData.route_to_longitude = longToLatLngDouble(JsonUtil.optLong(json, "route_to_longitude", 0));
                routeData.route_to_latitude = longToLatLngDouble(JsonUtil.optLong(json, "route_to_latitude", 0));
                routeData.route_mode = JsonUtil.optLong(json, "route_mode", 0);
                // The address field is filled from the "to_address" key.
                routeData.address = JsonUtil.optString(json, "to_address", null);
                routeData.distance = JsonUtil.optString(json, "distance", null);
                routeData.way = JsonUtil.optString(json, "way", null);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            mLstRouteData.add(routeData);
        }
        return true;
    }
}
