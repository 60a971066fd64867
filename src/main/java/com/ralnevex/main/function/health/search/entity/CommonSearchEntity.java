/*
 * Holds a search result page. Its Data rows carry either article fields or expert-answer fields,
 * depending on the search type. Data is Parcelable so a single hit can travel in a Bundle or
 * Intent, and its Parcel constructor and writeToParcel must list the fifteen fields in the same
 * order. The outer class is not Parcelable and mixes public fields with getters.
 */
package com.ralnevex.main.function.health.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of a search over health articles (type 0) or expert answers (type 1), with the total
 * count over all pages.
 */
public class CommonSearchEntity {

    /**
     * Public, and also readable through getDataList. totalRecords below has no getter, so callers
     * read that field directly.
     */
    public List<Data> dataList;
    public int totalRecords;
    /**
     * Private with only a getter, unlike the two public fields above. It is 0 when never set.
     */
    private int totalPages;

    public List<Data> getDataList() {
        return dataList;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * A hit: an article (title, image, likeNum, infoId, locationUrl) or an expert answer (video,
     * doctor and listen count).
     */
    public static class Data implements Parcelable {

        private String title;
        private String likeNum;
        private String image;
        private String litimg;
        private String videoUrl;
        private String doctorName;
        private String hospital;
        private String headerImgUrl;
        private String desc;
        /**
         * listenNum, answerId, doctorId and infoId are int while tagId is long. The parcel methods
         * use writeInt/readInt and writeLong/readLong to match, so changing a field's type means
         * changing both methods.
         */
        private int listenNum;
        private int answerId;
        private int doctorId;
        private long tagId;
        private int infoId;
        private String locationUrl;

        public Data() {
        }

        /**
         * Reads nine strings, three ints, one long, one int and then one string, which is the
         * order writeToParcel writes. Any mismatch shifts every field after it.
         */
        protected Data(Parcel in) {
            title = in.readString();
            likeNum = in.readString();
            image = in.readString();
            litimg = in.readString();
            videoUrl = in.readString();
            doctorName = in.readString();
            hospital = in.readString();
            headerImgUrl = in.readString();
            desc = in.readString();
            listenNum = in.readInt();
            answerId = in.readInt();
            doctorId = in.readInt();
            tagId = in.readLong();
            infoId = in.readInt();
            locationUrl = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(String likeNum) {
            this.likeNum = likeNum;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLitimg() {
            return litimg;
        }

        public void setLitimg(String litimg) {
            this.litimg = litimg;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getHeaderImgUrl() {
            return headerImgUrl;
        }

        public void setHeaderImgUrl(String headerImgUrl) {
            this.headerImgUrl = headerImgUrl;
        }

        /**
         * desc has a setter but no getter, so once set it is only read back through the parcel.
         */
        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getListenNum() {
            return listenNum;
        }

        public void setListenNum(int listenNum) {
            this.listenNum = listenNum;
        }

        public int getAnswerId() {
            return answerId;
        }

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public long getTagId() {
            return tagId;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        public int getInfoId() {
            return infoId;
        }

        public void setInfoId(int infoId) {
            this.infoId = infoId;
        }

        public String getLocationUrl() {
            return locationUrl;
        }

        public void setLocationUrl(String locationUrl) {
            this.locationUrl = locationUrl;
        }

        @Override
        public int describeContents() {
            // Returns 0 because only strings and numbers are written, with no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // flags is ignored. Every field is written even when null, because writeString accepts
            // null and readString returns it as null again.
            dest.writeString(title);
            dest.writeString(likeNum);
            dest.writeString(image);
            dest.writeString(litimg);
            dest.writeString(videoUrl);
            dest.writeString(doctorName);
            dest.writeString(hospital);
            dest.writeString(headerImgUrl);
            dest.writeString(desc);
            dest.writeInt(listenNum);
            dest.writeInt(answerId);
            dest.writeInt(doctorId);
            dest.writeLong(tagId);
            dest.writeInt(infoId);
            dest.writeString(locationUrl);
        }

        /**
         * Android uses this static field to rebuild Data from a parcel.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
