/*
 * Converts a JSON array of bus stop objects into BusData entries. Each entry holds a stop's name
 * and coordinates plus string arrays for the bus names, starts and stops serving it. BusData is
 * Parcelable so the list can cross component boundaries.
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

public class BusJsonData extends JsonData {

    /**
     * Entries accumulate across parse calls because the list is never cleared.
     */
    public ArrayList<BusData> busDatas = new ArrayList<>();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < jsonArray.length(); i++) {
            BusData temp = new BusData();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The coordinates are kept as the strings given in JSON rather than parsed as
                // numbers.
                temp.stop_name = JsonUtil.optString(jsonObject, "stop_name", null);
                temp.stop_longitude = JsonUtil.optString(jsonObject, "stop_longitude", null);
                temp.stop_latitude = JsonUtil.optString(jsonObject, "stop_latitude", null);
                temp.bus_name = JsonUtil.optStringArray(jsonObject, "bus_name");
                temp.bus_start = JsonUtil.optStringArray(jsonObject, "bus_start");
                temp.bus_stop = JsonUtil.optStringArray(jsonObject, "bus_stop");
            } catch (JSONException e) {
                e.printStackTrace();
                // An element that is not an object ends parsing with false. Stops added before it
                // stay in the list.
                return false;
            }
            busDatas.add(temp);
        }
        return true;
    }

    /**
     * The three arrays are taken from the same stop's object, but parse does not check that they
     * have matching lengths.
     */
    public static class BusData implements Parcelable {
        public String stop_name, stop_longitude, stop_latitude;
        public String bus_name[], bus_start[], bus_stop[];

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in a fixed order: three strings, then three arrays. The Parcel
         * constructor must read them in exactly that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stop_name);
            dest.writeString(this.stop_longitude);
            dest.writeString(this.stop_latitude);
            dest.writeStringArray(this.bus_name);
            dest.writeStringArray(this.bus_start);
            dest.writeStringArray(this.bus_stop);
        }

        public BusData() {
        }

        /**
         * Reads fields in the same sequence that writeToParcel writes them.
         */
        protected BusData(Parcel in) {
            this.stop_name = in.readString();
            this.stop_longitude = in.readString();
            this.stop_latitude = in.readString();
            this.bus_name = in.createStringArray();
            this.bus_start = in.createStringArray();
            this.bus_stop = in.createStringArray();
        }

        /**
         * Lets Android recreate BusData objects and arrays when unparcelling.
         */
        public static final Parcelable.Creator<BusData> CREATOR = new Parcelable.Creator<BusData>() {
            @Override
            public BusData createFromParcel(Parcel source) {
                return new BusData(source);
            }

            @Override
            public BusData[] newArray(int size) {
                return new BusData[size];
            }
        };
    }
}
