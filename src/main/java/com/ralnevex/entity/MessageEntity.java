/*
 * Plain data holder for one message row: the constructor or the setters store values as given and
 * the getters return them, with no checks. messageDate and time are separate fields, so nothing
 * here keeps the text date in step with the numeric time. url, urlType and urlId are likewise
 * independent.
 */
package com.ralnevex.entity;

/**
 * A stored push message for the message list. uuid and time together identify the notification
 * that created it; every field is boxed, so any of them may be null.
 */
public class MessageEntity {
    private Long id;
    private Integer messageType;
    private String content;
    private String messageDate;
    private Long time;
    private Boolean isNew;
    private String uuid;
    private Integer urlType;
    private String url;
    private Long urlId;

    /**
     * All fields start null.
     */
    public MessageEntity() {
    }

    /**
     * Parameters follow field order. messageType and urlType are both Integer, and content,
     * messageDate, uuid and url are all String, so swapped arguments still compile.
     */
    public MessageEntity(Long id, Integer messageType, String content, String messageDate, Long time, Boolean isNew,
                         String uuid, Integer urlType, String url, Long urlId) {
        this.id = id;
        this.messageType = messageType;
        this.content = content;
        this.messageDate = messageDate;
        this.time = time;
        this.isNew = isNew;
        this.uuid = uuid;
        this.urlType = urlType;
        this.url = url;
        this.urlId = urlId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * Returns the boxed value; unboxing a null here, as in if (m.getIsNew()), throws
     * NullPointerException.
     */
    public Boolean getIsNew() {
        return isNew;
    }

    /**
     * A null is stored as is and stays distinct from false.
     */
    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getUrlType() {
        return urlType;
    }

    public void setUrlType(Integer urlType) {
        this.urlType = urlType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getUrlId() {
        return urlId;
    }

    public void setUrlId(Long urlId) {
        this.urlId = urlId;
    }
}
