/*
 * Carries one feed item as a mutable bean with 31 nullable fields: display text and media strings,
 * ids, several Long time values, type codes, three health readings stored as strings, and a course
 * link. The class does no validation or derivation, and every getter returns exactly what the
 * constructor or the matching setter last stored. The three int constants match the values the
 * showType field is meant to hold.
 */
package com.ralnevex.entity;

public class FeedsEntity {
    /**
     * These are primitive ints while showType is an Integer, so getShowType() == TYPE_SHOW_ALWAYS
     * unboxes the field and throws NullPointerException when showType was never set.
     */
    public static final int TYPE_ONLY_SHOW_ONETIME = 1;
    public static final int TYPE_ONEDAY_SHOW_ONETIME = 2;
    public static final int TYPE_SHOW_ALWAYS = 3;
    private Long id;
    private String img;
    private String membName;
    private String title;
    /**
     * ansrId, infoId, msgId and courseId are separate id fields, and no link between them is
     * checked; msgId is an Integer while the others are Long.
     */
    private Long ansrId;
    private Integer tagId;
    private String describe;
    private String url;
    private String videoUrl;
    private String litimg;
    private String doctorName;
    private String doctorHeader;
    private Long addTime;
    private Long itemTime;
    /**
     * messageType, groupType, type and msgType are four independent Integer codes; the TYPE_
     * constants line up with showType's values 1 to 3, not with these.
     */
    private Integer messageType;
    private Integer groupType;
    private Integer type;
    private Long infoId;
    /**
     * likeNum is a String rather than a number, so adding or sorting like counts needs parsing,
     * which fails on non-numeric text.
     */
    private String likeNum;
    private String tagName;
    /**
     * publishDate, beginTime, endTime, addTime, itemTime and readTime are all Long values, and no
     * unit or order is checked; a beginTime after endTime is accepted.
     */
    private Long publishDate;
    private Long beginTime;
    private Long endTime;
    private Integer msgType;
    /**
     * Values outside 1 to 3, and null, are stored as given, and only callers decide what they
     * mean.
     */
    private Integer showType;//1,2,3：只显示一次，一天显示一次，总是显示
    private Integer msgId;
    private Long readTime;
    /**
     * heartRate, bloodViscosity and bloodOxygen are kept as Strings, matching the String readings
     * in HealthCheckEntity rather than numbers.
     */
    private String heartRate;
    private String bloodViscosity;
    private String bloodOxygen;
    private Long courseId;

    /**
     * Leaves every field null, so each getter returns null until its setter is called.
     */
    public FeedsEntity() {
    }

    public FeedsEntity(Long id) {
        this.id = id;
    }

    /**
     * Takes all 31 fields by position in declaration order; many neighbours share a type, such as
     * addTime and itemTime or beginTime and endTime, so a swapped pair compiles and quietly stores
     * the wrong value.
     */
    public FeedsEntity(Long id, String img, String membName, String title, Long ansrId, Integer tagId, String describe,
                       String url, String videoUrl, String litimg, String doctorName, String doctorHeader, Long addTime,
                       Long itemTime, Integer messageType, Integer groupType, Integer type, Long infoId, String likeNum,
                       String tagName, Long publishDate, Long beginTime, Long endTime, Integer msgType, Integer showType,
                       Integer msgId, Long readTime, String heartRate, String bloodViscosity, String bloodOxygen, Long courseId) {
        this.id = id;
        this.img = img;
        this.membName = membName;
        this.title = title;
        this.ansrId = ansrId;
        this.tagId = tagId;
        this.describe = describe;
        this.url = url;
        this.videoUrl = videoUrl;
        this.litimg = litimg;
        this.doctorName = doctorName;
        this.doctorHeader = doctorHeader;
        this.addTime = addTime;
        this.itemTime = itemTime;
        this.messageType = messageType;
        this.groupType = groupType;
        this.type = type;
        this.infoId = infoId;
        this.likeNum = likeNum;
        this.tagName = tagName;
        this.publishDate = publishDate;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.msgType = msgType;
        // showType is copied as given, and a value outside 1 to 3 is not rejected.
        this.showType = showType;
        this.msgId = msgId;
        this.readTime = readTime;
        this.heartRate = heartRate;
        this.bloodViscosity = bloodViscosity;
        this.bloodOxygen = bloodOxygen;
        this.courseId = courseId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMembName() {
        return membName;
    }

    public void setMembName(String membName) {
        this.membName = membName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getAnsrId() {
        return ansrId;
    }

    public void setAnsrId(Long ansrId) {
        this.ansrId = ansrId;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorHeader() {
        return doctorHeader;
    }

    public void setDoctorHeader(String doctorHeader) {
        this.doctorHeader = doctorHeader;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Long getItemTime() {
        return itemTime;
    }

    public void setItemTime(Long itemTime) {
        this.itemTime = itemTime;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getInfoId() {
        return infoId;
    }

    public void setInfoId(Long infoId) {
        this.infoId = infoId;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Long publishDate) {
        this.publishDate = publishDate;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getShowType() {
        return showType;
    }

    /**
     * Stores any Integer, including null or codes beyond the three TYPE_ constants.
     */
    public void setShowType(Integer showType) {
        this.showType = showType;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public Long getReadTime() {
        return readTime;
    }

    /**
     * readTime is only stored; nothing here sets it automatically or compares it with beginTime or
     * endTime.
     */
    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getBloodViscosity() {
        return bloodViscosity;
    }

    public void setBloodViscosity(String bloodViscosity) {
        this.bloodViscosity = bloodViscosity;
    }

    public String getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(String bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }
}
