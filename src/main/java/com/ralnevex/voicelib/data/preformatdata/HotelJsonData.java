/*
 * Parses a JSON array of hotel result groups, each with a title, a sort type and a nested list of
 * hotels, into HoteItemData objects appended to hotels. parse reads the group fields and hands the
 * nested "data_list" array to parseItem, which builds one HotelListItemData per entry. Both
 * classes are Parcelable, and a group writes its hotel list through the item class's CREATOR, so
 * the two parcel formats must stay in step.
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

public class HotelJsonData extends JsonData {

    /**
     * One hotel in a group. Every value except embed is kept as a string, including prices,
     * ratings and distance.
     */
    public static class HotelListItemData implements Parcelable {
        public String name;
        public String image;
        public String address;
        public String ctrip_rating;
        public String user_rating;
        public String floor_price;
        public String max_price;
        public String description;
        public String description_url;
        public String distance;
        /**
         * An integer read from the item's "Embed" key, defaulting to 0.
         */
        public int embed;

        public  HotelListItemData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match the read order in the Parcel constructor: ten strings,
         * then the int.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(image);
            dest.writeString(address);
            dest.writeString(ctrip_rating);
            dest.writeString(user_rating);
            dest.writeString(floor_price);
            dest.writeString(max_price);
            dest.writeString(description);
            dest.writeString(description_url);
            dest.writeString(distance);
            dest.writeInt(embed);
        }

        /**
         * Reads in the same order writeToParcel writes; a mismatch shifts every later field.
         */
        protected HotelListItemData(Parcel in) {
            name = in.readString();
            image = in.readString();
            address = in.readString();
            ctrip_rating = in.readString();
            user_rating = in.readString();
            floor_price = in.readString();
            max_price = in.readString();
            description = in.readString();
            description_url = in.readString();
            distance = in.readString();
            embed = in.readInt();
        }

        public static final Creator<HotelListItemData> CREATOR = new Creator<HotelListItemData>() {
            @Override
            public HotelListItemData createFromParcel(Parcel in) {
                return new HotelListItemData(in);
            }

            @Override
            public HotelListItemData[] newArray(int size) {
                return new HotelListItemData[size];
            }
        };
    }

    /**
     * A group of hotels. Its fields are private, and the enclosing class's parse sets them
     * directly; from outside, only sortType can be set.
     */
    public static class HoteItemData implements Parcelable {
        private String dataTitle;
        private String sortType;
        /**
         * Null when the group had no "data_list" or an empty one, so callers must check before
         * iterating.
         */
        private List<HotelListItemData> dataList;

        public String getDataTitle() {
            return dataTitle;
        }

        public List<HotelListItemData> getDataList() {
            return dataList;
        }

        public String getSortType() {
            return sortType;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }

        public HoteItemData() {
        }

        protected HoteItemData(Parcel in) {
            dataTitle = in.readString();
            sortType = in.readString();
            // createTypedArrayList pairs with writeTypedList below. A null list is written as a
            // negative length and read back as null, so the null case survives a round trip.
            dataList = in.createTypedArrayList(HotelListItemData.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dataTitle);
            dest.writeString(sortType);
            dest.writeTypedList(dataList);
        }

        public static final Creator<HoteItemData> CREATOR = new Creator<HoteItemData>() {
            @Override
            public HoteItemData createFromParcel(Parcel in) {
                return new HoteItemData(in);
            }

            @Override
            public HoteItemData[] newArray(int size) {
                return new HoteItemData[size];
            }
        };
    }

    /**
     * Never cleared, so each parse call appends its groups after any earlier ones.
     */
    public ArrayList<HoteItemData> hotels = new ArrayList<>();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            HoteItemData hotelData = new HoteItemData();
            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                hotelData.dataTitle = JsonUtil.optString(arrayItem, "data_title", null);
                hotelData.sortType = JsonUtil.optString(arrayItem, "sort_type", null);

                JSONArray dataListArray = arrayItem.optJSONArray("data_list");
                // An absent or empty "data_list" leaves dataList null rather than an empty list.
                if (dataListArray != null && dataListArray.length() > 0) {
                    hotelData.dataList = new ArrayList<>();
                    // parseItem handles problems inside the nested list, and they never make parse
                    // return false.
                    parseItem(hotelData.dataList, dataListArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Groups parsed before the failing element stay in hotels.
                return false;
            }

            hotels.add(hotelData);
        }

        return true;
    }

    /**
     * Appends one entry to lst for every element of array, even an element that fails to read.
     */
    private void parseItem(List<HotelListItemData> lst, JSONArray array) {
        for (int i = 0; i < array.length() ; i++) {
            HotelListItemData hotel = new HotelListItemData();
            try {
                JSONObject item = array.getJSONObject(i);
                hotel.name = JsonUtil.optString(item, "hotel_name", null);
                hotel.image = JsonUtil.optString(item, "hotel_image", null);
                hotel.address = JsonUtil.optString(item, "hotel_address", null);
                hotel.ctrip_rating = JsonUtil.optString(item, "ctrip_rating", null);
                hotel.user_rating = JsonUtil.optString(item, "user_rating", null);
                hotel.floor_price = JsonUtil.optString(item, "floor_price", null);
                hotel.max_price = JsonUtil.optString(item, "max_price", null);
                hotel.description = JsonUtil.optString(item, "description", null);
                hotel.description_url = JsonUtil.optString(item, "description_url", null);
                hotel.distance = JsonUtil.optString(item, "distance", null);

                hotel.embed = JsonUtil.optInt(item, "Embed", 0);
            } catch (JSONException e) {
                // The error is swallowed and the partly filled hotel is still added below; a
                // non-object element, for example, yields an entry with all strings null and embed
                // 0.
                e.printStackTrace();
            }

            lst.add(hotel);
        }
    }
}
