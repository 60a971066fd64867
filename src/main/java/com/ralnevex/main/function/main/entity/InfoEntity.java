/*
 * Maps an article record with Gson and has getters only, so its values come from deserialization.
 * Numbers use boxed Long and Integer, so any field missing from the JSON stays null rather than 0.
 * Callers that unbox getInfoId, getPublishDate or getTagId need a null check first.
 */
package com.ralnevex.main.function.main.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One health article as the server recommends it (predicted recommendations, heart-rate
 * recommendation). FeedsManager copies it into a feed.
 */
public class InfoEntity {

    @SerializedName("infoId")
    private Long infoId;

    @SerializedName("title")
    private String title;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("locationUrl")
    private String locationUrl;

    @SerializedName("likeNum")
    private String likeNum;

    @SerializedName("publishDate")
    private Long publishDate;

    /**
     * Integer here, while the other entities hold tag ids as long, so a value copied across needs
     * widening.
     */
    @SerializedName("tagId")
    private Integer tagId;

    @SerializedName("tagName")
    private String tagName;

    public Long getInfoId() {
        return infoId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public Integer getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}
