/*
 * Plain data holder for one listen-history row with no logic of its own. Values go in through the
 * all-argument constructor or the setters, and the getters return them unchanged. Nothing checks
 * or derives a value, so a field that was never set reads as null. Any rule about a field's
 * content, such as the guest userId of 0, is kept by the code that fills the entity.
 */
package com.ralnevex.entity;

/**
 * One listen record per user and answer; guest records use userId 0. Every field is boxed, so
 * any of them may be null.
 */
public class ExpertListenHistoryEntity {
    private Long id;
    private Long userId;
    private Long answerId;
    private Long updateTime;
    private Long doctorId;
    private String head;
    private String name;
    private Long listenTimes;
    private String position;
    private String radioUrl;
    private String videoUrl;
    private String litimg;
    private String title;
    private Long tagId;

    /**
     * Leaves all fourteen fields null until the setters fill them.
     */
    public ExpertListenHistoryEntity() {
    }

    /**
     * Takes the fourteen values in field order. Neighbouring parameters often share a type: id,
     * userId, answerId, updateTime and doctorId are all Long, and head and name are both String. A
     * swapped argument therefore still compiles and lands in the wrong field.
     */
    public ExpertListenHistoryEntity(Long id, Long userId, Long answerId, Long updateTime, Long doctorId, String head,
                                     String name, Long listenTimes, String position, String radioUrl, String videoUrl,
                                     String litimg, String title, Long tagId) {
        this.id = id;
        this.userId = userId;
        this.answerId = answerId;
        this.updateTime = updateTime;
        this.doctorId = doctorId;
        this.head = head;
        this.name = name;
        this.listenTimes = listenTimes;
        this.position = position;
        this.radioUrl = radioUrl;
        this.videoUrl = videoUrl;
        this.litimg = litimg;
        this.title = title;
        this.tagId = tagId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Stores any value as given, null included; nothing here turns a missing user into the guest
     * value 0.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(Long answerId) {
        this.answerId = answerId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getListenTimes() {
        return listenTimes;
    }

    /**
     * Replaces the stored value outright and never increments it, so a caller that counts listens
     * must read the value, add to it and set it back.
     */
    public void setListenTimes(Long listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public void setRadioUrl(String radioUrl) {
        this.radioUrl = radioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }
}
