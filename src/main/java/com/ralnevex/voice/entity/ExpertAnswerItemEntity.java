/*
 * Gson model for one expert answer: title, answer and doctor ids, a detail link, doctor name and
 * duty, two head strings and an image link. All of them are copied field by field into and out of
 * a Parcel.
 */
package com.ralnevex.voice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Desc   : ExpertAnswerItemEntity
 */
public class ExpertAnswerItemEntity implements Parcelable {

    @SerializedName("title")
    private String title;
    /**
     * Stays 0 when the JSON lacks answerId, since Gson leaves primitive fields at their default
     * value.
     */
    @SerializedName("answerId")
    private long answerId;
    @SerializedName("detailUrl")
    private String detailUrl;
    @SerializedName("doctorName")
    private String doctorName;
    @SerializedName("answerHead")
    private String answerHead;
    @SerializedName("detailHead")
    private String detailHead;
    @SerializedName("doctorDuty")
    private String doctorDuty;
    @SerializedName("imgUrl")
    private String imgUrl;
    /**
     * Like answerId, this stays 0 when the key is absent.
     */
    @SerializedName("doctorId")
    private long doctorId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getAnswerHead() {
        return answerHead;
    }

    public void setAnswerHead(String answerHead) {
        this.answerHead = answerHead;
    }

    public String getDetailHead() {
        return detailHead;
    }

    public void setDetailHead(String detailHead) {
        this.detailHead = detailHead;
    }

    public String getDoctorDuty() {
        return doctorDuty;
    }

    public void setDoctorDuty(String doctorDuty) {
        this.doctorDuty = doctorDuty;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    /*******************Parcelable**********************/
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout, in order: title, answerId, detailUrl, doctorName, answerHead, detailHead,
        // doctorDuty, imgUrl, doctorId. A Parcel carries no field names, so the constructor below
        // reads by position only.
        dest.writeString(this.title);
        dest.writeLong(this.answerId);
        dest.writeString(this.detailUrl);
        dest.writeString(this.doctorName);
        // answerHead and detailHead sit in adjacent string slots; swapping them here or in the
        // reader would silently exchange their values rather than fail.
        dest.writeString(this.answerHead);
        dest.writeString(this.detailHead);
        dest.writeString(this.doctorDuty);
        dest.writeString(this.imgUrl);
        dest.writeLong(this.doctorId);
    }
    public ExpertAnswerItemEntity() {
    }
    protected ExpertAnswerItemEntity(Parcel in) {
        // Reads in the exact order of writeToParcel; a mismatch between a long slot and a string
        // slot would misread every value after it.
        this.title = in.readString();
        this.answerId = in.readLong();
        this.detailUrl = in.readString();
        this.doctorName = in.readString();
        this.answerHead = in.readString();
        this.detailHead = in.readString();
        this.doctorDuty = in.readString();
        this.imgUrl = in.readString();
        // doctorId is the last slot, so a field added after it must also be written last.
        this.doctorId = in.readLong();
    }
    /**
     * Used by Parcel.createTypedArrayList in ExpertAnswerEntity to rebuild each item of its list.
     */
    public static final Parcelable.Creator<ExpertAnswerItemEntity> CREATOR = new Parcelable.Creator<ExpertAnswerItemEntity>() {
        @Override
        public ExpertAnswerItemEntity createFromParcel(Parcel source) {
            return new ExpertAnswerItemEntity(source);
        }

        @Override
        public ExpertAnswerItemEntity[] newArray(int size) {
            return new ExpertAnswerItemEntity[size];
        }
    };
}
