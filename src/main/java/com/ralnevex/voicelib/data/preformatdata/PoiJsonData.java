/*
 * Parses map POI search results into groups of places that can be passed between Android
 * components in a Parcel. parse turns each element of the input array into a PoiItemData with a
 * title, a sort type and a list of PoiListItemData built from its data_list, and appends it to
 * mLstPoi. Coordinates arrive as integers scaled by one million and are divided back to degrees
 * before they are stored. At each nesting level, writeToParcel and the Parcel constructor handle
 * the same fields in the same order, which lets each CREATOR rebuild the whole tree.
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

/**
 * 地图POI结果的结构，只保存相关数据
 */
public class PoiJsonData extends JsonData implements Parcelable{
    /**
     * 对应data_list标签中的一项
     *
     * 经纬度都是扩大10^6倍,用long保存，转换时只需要除以10^6即可
     */
    public static class PoiListItemData implements Parcelable{
        /**
         * Each instance holds one data_list entry. longitude, latitude, poi_longitude and
         * poi_latitude are already in degrees, so a JSON value of 120500000 is stored as 120.5.
         */
        private String address;
        private double longitude;
        private double latitude;
        private String poi_id;
        private String poi_title;
        private String poi_snippet;
        private double poi_longitude;
        private double poi_latitude;
        private String poi_type;
        private String poi_telephone;
        private String poi_distance;
        /**
         * poi_avg_rating, source and embed are ints read with 0 as the fallback, while price,
         * distance and dianping_index stay strings as received.
         */
        private int poi_avg_rating;
        private String poi_avg_price;
        private int source;
        private String poi_url;
        private String coupon_url;
        private String pic_url;
        private int embed;
        private String dianping_index;
        private String regions;

        /**
         * The accessors do no checking; parse fills every item through the setters.
         */
        public int getEmbed() {
            return embed;
        }

        public void setEmbed(int embed) {
            this.embed = embed;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public String getPoi_id() {
            return poi_id;
        }

        public void setPoi_id(String poi_id) {
            this.poi_id = poi_id;
        }

        public String getPoi_title() {
            return poi_title;
        }

        public void setPoi_title(String poi_title) {
            this.poi_title = poi_title;
        }

        public String getPoi_snippet() {
            return poi_snippet;
        }

        public void setPoi_snippet(String poi_snippet) {
            this.poi_snippet = poi_snippet;
        }

        public double getPoi_longitude() {
            return poi_longitude;
        }

        public void setPoi_longitude(double poi_longitude) {
            this.poi_longitude = poi_longitude;
        }

        public double getPoi_latitude() {
            return poi_latitude;
        }

        public void setPoi_latitude(double poi_latitude) {
            this.poi_latitude = poi_latitude;
        }

        public String getPoi_type() {
            return poi_type;
        }

        public void setPoi_type(String poi_type) {
            this.poi_type = poi_type;
        }

        public String getPoi_telephone() {
            return poi_telephone;
        }

        public void setPoi_telephone(String poi_telephone) {
            this.poi_telephone = poi_telephone;
        }

        public String getPoi_distance() {
            return poi_distance;
        }

        public void setPoi_distance(String poi_distance) {
            this.poi_distance = poi_distance;
        }

        public int getPoi_avg_rating() {
            return poi_avg_rating;
        }

        public void setPoi_avg_rating(int poi_avg_rating) {
            this.poi_avg_rating = poi_avg_rating;
        }

        public String getPoi_avg_price() {
            return poi_avg_price;
        }

        public void setPoi_avg_price(String poi_avg_price) {
            this.poi_avg_price = poi_avg_price;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getPoi_url() {
            return poi_url;
        }

        public void setPoi_url(String poi_url) {
            this.poi_url = poi_url;
        }

        public String getCoupon_url() {
            return coupon_url;
        }

        public void setCoupon_url(String coupon_url) {
            this.coupon_url = coupon_url;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getDianping_index() {
            return dianping_index;
        }

        public void setDianping_index(String dianping_index) {
            this.dianping_index = dianping_index;
        }

        public String getRegions() {
            return regions;
        }

        public void setRegions(String regions) {
            this.regions = regions;
        }

        /**
         * parse builds items with this constructor; fields stay null or 0 until the setters run.
         */
        public PoiListItemData(){

        }

        /**
         * Writes the twenty fields in declaration order and ignores the flags. A Parcel carries no
         * field names, so the constructor below must read them back in exactly this order and with
         * the same types. A new field must be added at the same position in both places.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.address);
            parcel.writeDouble(this.longitude);
            parcel.writeDouble(this.latitude);
            parcel.writeString(this.poi_id);
            parcel.writeString(this.poi_title);
            parcel.writeString(this.poi_snippet);
            parcel.writeDouble(this.poi_longitude);
            parcel.writeDouble(this.poi_latitude);
            parcel.writeString(this.poi_type);
            parcel.writeString(this.poi_telephone);
            parcel.writeString(this.poi_distance);
            parcel.writeInt(this.poi_avg_rating);
            parcel.writeString(this.poi_avg_price);
            parcel.writeInt(this.source);
            parcel.writeString(this.poi_url);
            parcel.writeString(this.coupon_url);
            parcel.writeString(this.pic_url);
            parcel.writeInt(this.embed);
            parcel.writeString(this.dianping_index);
            parcel.writeString(this.regions);
        }
        /**
         * Mirrors writeToParcel; reading the wrong type or skipping one value shifts every later
         * field by one slot.
         */
        protected PoiListItemData(Parcel in) {
            this.address = in.readString();
            this.longitude = in.readDouble();
            this.latitude = in.readDouble();
            this.poi_id = in.readString();
            this.poi_title = in.readString();
            this.poi_snippet = in.readString();
            this.poi_longitude = in.readDouble();
            this.poi_latitude = in.readDouble();
            this.poi_type = in.readString();
            this.poi_telephone = in.readString();
            this.poi_distance = in.readString();
            this.poi_avg_rating = in.readInt();
            this.poi_avg_price = in.readString();
            this.source = in.readInt();
            this.poi_url = in.readString();
            this.coupon_url = in.readString();
            this.pic_url = in.readString();
            this.embed = in.readInt();
            this.dianping_index = in.readString();
            this.regions = in.readString();
        }
        /**
         * Android looks up this static CREATOR to rebuild items, and PoiItemData uses it through
         * createTypedArrayList.
         */
        public static final Creator<PoiListItemData> CREATOR =  new Creator<PoiListItemData>() {
            @Override
            public PoiListItemData createFromParcel(Parcel in) {
                return new PoiListItemData(in);
            }

            @Override
            public PoiListItemData[] newArray(int size) {
                return new PoiListItemData[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One group from the top-level array: its data_title, its sort_type and the places in it.
     * dataList stays null when the JSON group has no data_list or an empty one, so readers must
     * check for null before iterating.
     */
    public static class PoiItemData implements Parcelable{
        private String dataTitle;
        private String sortType;
        private List<PoiListItemData> dataList;

        public String getDataTitle() {
            return dataTitle;
        }

        public void setDataTitle(String dataTitle) {
            this.dataTitle = dataTitle;
        }

        public String getSortType() {
            return sortType;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }

        /**
         * Returns the list field itself rather than a copy, which is how parse adds items after
         * creating the list.
         */
        public List<PoiListItemData> getDataList() {
            return dataList;
        }

        public void setDataList(List<PoiListItemData> dataList) {
            this.dataList = dataList;
        }


        public PoiItemData(){

        }
        /**
         * writeTypedList writes the list length and then each item through its own writeToParcel;
         * a null dataList is written as a length of -1.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.dataTitle);
            parcel.writeString(this.sortType);
            parcel.writeTypedList(this.dataList);
        }
        /**
         * createTypedArrayList turns the -1 length back into null and a zero length into an empty
         * list, so both states survive the round trip.
         */
        protected PoiItemData(Parcel in) {
            this.dataTitle = in.readString();
            this.sortType = in.readString();
            this.dataList = in.createTypedArrayList(PoiListItemData.CREATOR);
        }
        public static final Creator<PoiItemData> CREATOR = new Creator<PoiItemData>() {
            @Override
            public PoiItemData createFromParcel(Parcel in) {
                return new PoiItemData(in);
            }

            @Override
            public PoiItemData[] newArray(int size) {
                return new PoiItemData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Holds every group parsed so far, in input order, and is the only state this class writes to
     * a Parcel.
     */
    public ArrayList<PoiItemData> mLstPoi = new ArrayList<>();

    /**
     * Used on the parse path; the Parcel path uses the protected constructor.
     */
    public PoiJsonData(){

    }
    /**
     * An outer element that is not an object makes getJSONObject throw a JSONException, and the
     * method returns false with earlier groups kept. mLstPoi is never cleared, so a second call
     * appends after the first call's groups. An empty outer array returns true with nothing added.
     */
    @Override
    public boolean parse(Context context, JSONArray poiArr, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < poiArr.length(); i++){
            PoiItemData tempData = new PoiItemData();
            try {
                JSONObject tempJson = poiArr.getJSONObject(i);
                tempData.setDataTitle(JsonUtil.optString(tempJson,"data_title", null));
                tempData.setSortType(JsonUtil.optString(tempJson,"sort_type", null));
                // optJSONArray gives null when data_list is missing or is not an array. That case,
                // like an empty array, skips the block and leaves dataList null rather than empty.
                JSONArray poiListJsonArr = tempJson.optJSONArray("data_list");
                if(poiListJsonArr != null && poiListJsonArr.length() > 0){

                    // The list must exist before the inner loop, because each item is added
                    // through getDataList.
                    tempData.setDataList(new ArrayList<>());

                    for (int nIndex = 0 ; nIndex < poiListJsonArr.length(); nIndex ++){
                        // optJSONObject returns null for an element that is not an object instead
                        // of throwing, so such an element does not reach the catch below.
                        JSONObject tmpListJson = poiListJsonArr.optJSONObject(nIndex);
                        PoiListItemData poiListItemData = new PoiListItemData();
                        poiListItemData.setAddress(JsonUtil.optString(tmpListJson,"address",null));
                        // Each of the four coordinates is read as a long with 0 as the fallback
                        // and then divided by 10^6; the fallback becomes 0.0 degrees.
                        poiListItemData.setLongitude(longToLatLngDouble(JsonUtil.optLong(tmpListJson,"longitude",0)));
                        poiListItemData.setLatitude(longToLatLngDouble(JsonUtil.optLong(tmpListJson,"latitude",0)));
                        poiListItemData.setPoi_id(JsonUtil.optString(tmpListJson,"poi_id",null));
                        poiListItemData.setPoi_title(JsonUtil.optString(tmpListJson,"poi_title",null));
                        poiListItemData.setPoi_snippet(JsonUtil.optString(tmpListJson,"poi_snippet",null));
                        poiListItemData.setPoi_longitude(longToLatLngDouble(JsonUtil.optLong(tmpListJson,"poi_longitude",0)));
                        poiListItemData.setPoi_latitude(longToLatLngDouble(JsonUtil.optLong(tmpListJson,"poi_latitude",0)));
                        poiListItemData.setPoi_type(JsonUtil.optString(tmpListJson,"poi_type",null));
                        poiListItemData.setPoi_telephone(JsonUtil.optString(tmpListJson,"poi_telephone",null));
                        poiListItemData.setPoi_distance(JsonUtil.optString(tmpListJson,"poi_distance",null));
                        poiListItemData.setPoi_avg_rating(JsonUtil.optInt(tmpListJson,"poi_avg_rating",0));
                        poiListItemData.setPoi_avg_price(JsonUtil.optString(tmpListJson,"poi_avg_price",null));
                        poiListItemData.setSource(JsonUtil.optInt(tmpListJson,"source",0));
                        poiListItemData.setPoi_url(JsonUtil.optString(tmpListJson,"poi_url",null));
                        poiListItemData.setCoupon_url(JsonUtil.optString(tmpListJson,"coupon_url",null));
                        poiListItemData.setPic_url(JsonUtil.optString(tmpListJson,"pic_url",null));
                        // This key is read as "Embed" with a capital E, unlike the lower-case keys
                        // around it, and JSON key lookup is case-sensitive.
                        poiListItemData.setEmbed(JsonUtil.optInt(tmpListJson,"Embed",0));
                        poiListItemData.setDianping_index(JsonUtil.optString(tmpListJson,"dianping_index",null));
                        poiListItemData.setRegions(JsonUtil.optString(tmpListJson,"regions",null));
                        tempData.getDataList().add(poiListItemData);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // The group is appended even when it has no places.
            mLstPoi.add(tempData);
        }

        return true;
    }

    /**
     * Dividing by the floating-point literal keeps the fraction, so 31250000 becomes 31.25;
     * integer division by 1000000 would give 31.
     */
    private double longToLatLngDouble(long lLngValue){
        return lLngValue / 1000000.0;
    }

    /**
     * Only mLstPoi is written, and it is the only state parse fills, so the rebuilt object carries
     * the same groups and places.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.mLstPoi);
    }
    /**
     * Runs after the field initializer; createTypedArrayList builds a new list that replaces the
     * empty one, or null if a null list was written.
     */
    protected PoiJsonData(Parcel in) {
        this.mLstPoi = in.createTypedArrayList(PoiItemData.CREATOR);
    }
    /**
     * Lets a whole parsed result be rebuilt from a Parcel, for example when it is placed in an
     * Intent or a Bundle.
     */
    public static final Creator<PoiJsonData> CREATOR = new Creator<PoiJsonData>() {
        @Override
        public PoiJsonData createFromParcel(Parcel in) {
            return new PoiJsonData(in);
        }

        @Override
        public PoiJsonData[] newArray(int size) {
            return new PoiJsonData[size];
        }
    };

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
