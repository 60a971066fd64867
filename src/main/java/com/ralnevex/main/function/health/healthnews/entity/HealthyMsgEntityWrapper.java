/*
 * Holds one health news item and lets Android components pass it around as a Parcelable. The
 * Parcel constructor, reached through CREATOR, reads back what writeToParcel writes. Getters and
 * setters expose the seven boxed fields. The constructors fill all of the fields, only id, or
 * none.
 */
package com.ralnevex.main.function.health.healthnews.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthyMsgEntityWrapper implements Parcelable {

    private Long id;

    private Long infoId;

    private String title;

    private String imageUrl;

    private Integer tagId;

    private Long publishDate ;

    private String locationUrl;

    public HealthyMsgEntityWrapper(Long id) {
        this.id = id;
    }

    public HealthyMsgEntityWrapper(Long id, Long infoId, String title,
            String imageUrl, Integer tagId, Long publishDate,
            String locationUrl) {
        this.id = id;
        this.infoId = infoId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.tagId = tagId;
        this.publishDate = publishDate;
        this.locationUrl = locationUrl;
    }
    public HealthyMsgEntityWrapper() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    public Long getInfoId() {
        return infoId;
    }

    public void setInfoId(Long infoId) {
        this.infoId = infoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Long publishDate) {
        this.publishDate = publishDate;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    /**
     * CREATOR is the static field the Android Parcelable contract requires; the framework calls
     * createFromParcel to rebuild an item and newArray to size typed arrays.
     */
    public static final Parcelable.Creator<HealthyMsgEntityWrapper> CREATOR = new Parcelable.Creator<HealthyMsgEntityWrapper>() {
        public HealthyMsgEntityWrapper createFromParcel(Parcel source) {
            return new HealthyMsgEntityWrapper(source);
        }

        public HealthyMsgEntityWrapper[] newArray(int size) {
            return new HealthyMsgEntityWrapper[size];
        }
    };

    /**
     * Reads must follow the write order of writeToParcel field for field: title, imageUrl,
     * locationUrl, then infoId, publishDate, tagId, because moving one read shifts every later
     * value. id is not part of the parcel, so it stays null here, and a number written as -1 comes
     * back as -1 rather than null.
     */
    protected HealthyMsgEntityWrapper(Parcel in) {
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.locationUrl = in.readString();
        this.infoId = in.readLong();
        this.publishDate = in.readLong();
        this.tagId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeString(this.locationUrl);
        // Parcel primitives cannot hold null, so a null infoId, publishDate or tagId is written as
        // -1; unboxing the null directly would throw a NullPointerException.
        dest.writeLong(null != infoId ? infoId : -1);
        dest.writeLong(null != publishDate ? publishDate : -1);
        dest.writeInt(null != tagId ? tagId : -1);
    }
}
