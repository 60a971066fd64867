/*
 * Gson model of one answer item, with private fields exposed through getters and setters. The
 * field comment lists only some of the keys: headUrl, doctorName, litimg and tagId are mapped as
 * well.
 */
package com.ralnevex.main.function.main.entity;

import com.google.gson.annotations.SerializedName;

public class DynamicAnswerEntity{

    /**
     * ansDesc : 医生回答文本
     * answerId : 付费问答ID
     * doctorId : 医生ID
     * radioUrl : 语音地址
     * title : 付费问答文本
     * type : 回答类型
     * videoUrl : 视频回答地址
     */
    @SerializedName("headUrl")
    private String headUrl;

    @SerializedName("doctorName")
    private String doctorName;

    @SerializedName("ansDesc")
    private String ansDesc;

    /**
     * A primitive long, so a missing "answerId" key leaves 0, which callers cannot tell apart from
     * a real id of 0.
     */
    @SerializedName("answerId")
    private long answerId;

    /**
     * Kept as a String, unlike answerId, so the id is passed through exactly as the JSON gives it.
     */
    @SerializedName("doctorId")
    private String doctorId;

    @SerializedName("radioUrl")
    private String radioUrl;

    @SerializedName("title")
    private String title;

    /**
     * A primitive int defaulting to 0 when absent, and no constants for its values are defined
     * here.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("videoUrl")
    private String videoUrl;

    @SerializedName("litimg")
    private String litimg;


    /**
     * Boxed Integer, so getTagId returns null when the key is missing, and unboxing that result
     * into an int throws a NullPointerException.
     */
    @SerializedName("tagId")
    private Integer tagId;


    public String getAnsDesc() {
        return ansDesc;
    }

    public void setAnsDesc(String ansDesc) {
        this.ansDesc = ansDesc;
    }

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public void setRadioUrl(String radioUrl) {
        this.radioUrl = radioUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public Integer getTagId() {
        return tagId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }


    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    public String getLitimg() {
        return litimg;
    }
}
