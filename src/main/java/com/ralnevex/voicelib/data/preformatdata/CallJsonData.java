/*
 * Converts a JSON array of call-log entries into CallData objects appended to mCallData, and lets
 * each entry travel through an Android Parcel. All five fields are kept as strings, including the
 * time and the call type. parse never clears the list, so calling it twice on the same instance
 * keeps both batches.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallJsonData extends JsonData {


    /**
     * An entry is added only after all five fields of its element are read; an element that fails
     * is not added.
     */
    public List<CallData> mCallData = new ArrayList<>();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            CallData callData = new CallData();
            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                callData.id = JsonUtil.optString(arrayItem, "id", null);
                callData.contact_name = JsonUtil.optString(arrayItem, "contact_name", null);
                callData.contact_number = JsonUtil.optString(arrayItem, "contact_number", null);
                callData.time = JsonUtil.optString(arrayItem, "time", null);
                callData.call_type = JsonUtil.optString(arrayItem, "call_type", null);

            } catch (JSONException e) {
                e.printStackTrace();

                // Entries parsed before the failing element stay in the list, so a false result
                // can still leave partial data.
                return false;
            }

            mCallData.add(callData);
        }

        return true;
    }

    public static class CallData implements Parcelable {
        public String id;
        public String contact_name;
        public String contact_number;
        public String time;
        public String call_type;

        /**
         * Reads the five strings in exactly the order writeToParcel writes them; changing one
         * order without the other shifts values into the wrong fields.
         */
        protected CallData(Parcel in) {
            id = in.readString();
            contact_name = in.readString();
            contact_number = in.readString();
            time = in.readString();
            call_type = in.readString();
        }

        public CallData() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(contact_name);

            dest.writeString(contact_number);
            dest.writeString(time);
            dest.writeString(call_type);
        }

        @Override
        public int describeContents() {
            // Zero means the object holds no file descriptors.
            return 0;
        }

        /**
         * Android uses this to rebuild a CallData from a Parcel and to allocate typed arrays of
         * them.
         */
        public static final Creator<CallData> CREATOR = new Creator<CallData>() {
            @Override
            public CallData createFromParcel(Parcel in) {
                return new CallData(in);
            }

            @Override
            public CallData[] newArray(int size) {
                return new CallData[size];
            }
        };

    }
}
