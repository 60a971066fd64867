/*
 * Parcelable carrier for a robot function command, passed to the client through
 * IServerCommandAction.robot. The behavior string selects the function and is meant to hold one of
 * the TYPE_ constants, while keyword, doctorId and tagId carry extra arguments. Instances are
 * filled with setters after the no-argument constructor, or rebuilt from a Parcel through CREATOR,
 * which reads fields in exactly the order writeToParcel writes them.
 */
package com.ralnevex.voicelib.data.appCommand.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RobotEntity implements Parcelable{

    /**
     * Possible values for behavior, each a lowercase key whose meaning is given in its trailing
     * comment.
     */
    public static final String TYPE_COUNTSTEP = "countstep";//计步


    public static final String TYPE_HEALTHINFO = "healthinfo";//养生资讯

    public static final String TYPE_SOLARTERM = "solarterm";//节气养生

    public static final String TYPE_MY_HEALTH_CARD = "myhealthcard";//我的病历卡
    public static final String TYPE_HEALTH_CARD = "healthcard";//打开病历卡

    public static final String TYPE_PHONE_DOCTOR = "phonedoctor";//电话医生

    public static final String TYPE_EXPERTNO_VIDEO = "expertnovideo";//专家下面没有提问视频

    public static final String TYPE_EXPERTVIDEO = "expertvideo";//专家问答视频
    public static final String TYPE_EXPERT_DETAIL = "expertdetail";//下发专家详情页、预约



    public static final String TYPE_SOMATOPLASM = "somatoplasm";//体质预测试题
    public static final String TYPE_DISEASETEST = "diseasetest";//疾病预测试题

    public static final String TYPE_HEALTH_COIN = "healthcoin";//健康币心电

    public static final String TYPE_HEARTBEAT = "heartbeat";//打开测量心率
    public static final String TYPE_PERSONALITY_SETTING = "personalitysetting";//人格设置

    public static final String TYPE_HEALTHCOURSE = "healthcourse";//健康课程

    public static final String TYPE_NURSE = "nurse";//护士
    public static final String TYPE_FATSCALE = "fatscale";//打开测量体脂秤

    public static final String TYPE_HEALTHFOOD = "healthfood";//膳食

    public RobotEntity() {
    }

    private String behavior;

    private String[] keyword;

    /**
     * doctorId and tagId stay 0 when never set, and 0 is then what gets parcelled.
     */
    private long doctorId;

    private long tagId;

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public String[] getKeyword() {
        return keyword;
    }

    public void setKeyword(String[] keyword) {
        this.keyword = keyword;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the parcel format: behavior, keyword, doctorId, tagId; the Parcel
     * constructor must read in the same order or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.behavior);
        // writeStringArray accepts a null keyword array, and createStringArray on the reading side
        // then gives back null rather than an empty array.
        dest.writeStringArray(this.keyword);
        dest.writeLong(this.doctorId);
        dest.writeLong(this.tagId);
    }

    protected RobotEntity(Parcel in) {
        this.behavior = in.readString();
        this.keyword = in.createStringArray();
        this.doctorId = in.readLong();
        this.tagId = in.readLong();
    }

    public static final Creator<RobotEntity> CREATOR = new Creator<RobotEntity>() {
        @Override
        public RobotEntity createFromParcel(Parcel source) {
            return new RobotEntity(source);
        }

        @Override
        public RobotEntity[] newArray(int size) {
            return new RobotEntity[size];
        }
    };
}
