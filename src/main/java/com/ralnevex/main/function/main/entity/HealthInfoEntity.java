/*
 * Wraps InfosBean, one health article that can travel in an Intent extra because it is Parcelable.
 * Gson maps its fields through @SerializedName, and code can also build one with the full
 * constructor. The parcel methods write and read the six fields in the same order: a string, a
 * long, then four strings.
 */
package com.ralnevex.main.function.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Health information articles. {@link InfosBean} is one article, handed to HealthMsgItemActivity
 * in the "info_entity" extra.
 */
public class HealthInfoEntity {

    public static class InfosBean implements Parcelable {

        @SerializedName("imageUrl")
        private String imageUrl;

        @SerializedName("infoId")
        private long infoId;

        @SerializedName("likeNum")
        private String likeNum;

        /**
         * publishDate is text here but a Long in InfoEntity, so moving a value between the two
         * needs a parse or a format.
         */
        @SerializedName("publishDate")
        private String publishDate;

        @SerializedName("title")
        private String title;

        @SerializedName("locationUrl")
        private String locationUrl;

        public InfosBean(String imageUrl, long infoId, String likeNum, String publishDate, String title,
                         String locationUrl) {
            this.imageUrl = imageUrl;
            this.infoId = infoId;
            this.likeNum = likeNum;
            this.publishDate = publishDate;
            this.title = title;
            this.locationUrl = locationUrl;
        }

        /**
         * Must mirror writeToParcel. infoId is the only long and sits second, so reading it as an
         * int or out of order would corrupt every field after it.
         */
        protected InfosBean(Parcel in) {
            imageUrl = in.readString();
            infoId = in.readLong();
            likeNum = in.readString();
            publishDate = in.readString();
            title = in.readString();
            locationUrl = in.readString();
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public long getInfoId() {
            return infoId;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getTitle() {
            return title;
        }

        public String getLocationUrl() {
            return locationUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeLong(infoId);
            dest.writeString(likeNum);
            dest.writeString(publishDate);
            dest.writeString(title);
            dest.writeString(locationUrl);
        }

        /**
         * Lets Android rebuild an InfosBean when the extra is read back.
         */
        public static final Creator<InfosBean> CREATOR = new Creator<InfosBean>() {
            @Override
            public InfosBean createFromParcel(Parcel in) {
                return new InfosBean(in);
            }

            @Override
            public InfosBean[] newArray(int size) {
                return new InfosBean[size];
            }
        };
    }
}
