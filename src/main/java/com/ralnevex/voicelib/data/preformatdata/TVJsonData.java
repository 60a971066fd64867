/*
 * Parses a JSON array of TV schedule entries into Parcelable TVProgramData objects appended to
 * mTVProgramData. Each entry holds a station name, a date, arrays of times and programme names,
 * and choose and is_highlight values. Absent arrays are replaced by a one-element empty-string
 * array, so parsed entries never hold a null array. The description part of the result is accepted
 * without being read.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TVJsonData extends JsonData {

    public ArrayList<TVProgramData> mTVProgramData = new ArrayList<>();

    public static class TVProgramData implements Parcelable {

        public long date;

        public String station_name;

        public int choose;

        public String[] time; //时间

        public String[] name; //节目

        public long is_highlight;


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The parcel layout is time, name, is_highlight, date, choose, station_name, in that
         * order. The Parcel constructor must read the same sequence, so any field change needs
         * both methods updated.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(this.time);
            dest.writeStringArray(this.name);
            dest.writeLong(this.is_highlight);
            dest.writeLong(this.date);
            dest.writeInt(this.choose);
            dest.writeString(this.station_name);
        }

        public TVProgramData() {
        }

        protected TVProgramData(Parcel in) {
            this.time = in.createStringArray();
            this.name = in.createStringArray();
            this.is_highlight = in.readLong();
            this.date = in.readLong();
            this.choose = in.readInt();
            this.station_name = in.readString();
        }

        public static final Parcelable.Creator<TVProgramData> CREATOR = new Parcelable.Creator<TVProgramData>() {
            @Override
            public TVProgramData createFromParcel(Parcel source) {
                return new TVProgramData(source);
            }

            @Override
            public TVProgramData[] newArray(int size) {
                return new TVProgramData[size];
            }
        };
    }

    @Override
    public boolean parse(Context context, JSONArray data, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < data.length(); i++) {
            TVProgramData tvProgramData = new TVProgramData();
            try {
                JSONObject json = data.getJSONObject(i);
                tvProgramData.time = JsonUtil.optStringArray(json, "time");
                // When optStringArray yields null, the field becomes {""}, which has length 1
                // rather than being null, so code that reads element 0 does not fail.
                if (tvProgramData.time == null){
                    tvProgramData.time = new String[]{""};
                }
                tvProgramData.name = JsonUtil.optStringArray(json, "name");
                if (tvProgramData.name == null) {
                    tvProgramData.name = new String[]{""};
                }
                tvProgramData.is_highlight = JsonUtil.optLong(json, "is_highlight", 0);
                tvProgramData.date = JsonUtil.optLong(json, "date", 0);
                tvProgramData.choose = JsonUtil.optInt(json, "choose", 0);
                tvProgramData.station_name = JsonUtil.optString(json, "station_name", "");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            mTVProgramData.add(tvProgramData);
        }
        return true;
    }

    /**
     * Overrides the description step so it succeeds without reading the description object.
     */
    @Override
    public boolean parseDescription(Context context, JSONObject description, @NonNull PreFormatData preFormatData) {
        return true;
    }
}
