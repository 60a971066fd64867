/*
 * Gson model for three paging counters, page, pageNum and count. They are written to a Parcel as
 * three ints and read back in the same order.
 */
package com.ralnevex.voice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Desc   : SummaryEntity
 */
public class SummaryEntity implements Parcelable{
    /**
     * All three are ints that Gson leaves at 0 when their keys are absent, so a 0 cannot be told
     * apart from a missing value.
     */
    @SerializedName("page")
    private int page;
    @SerializedName("pageNum")
    private int pageNum;
    @SerializedName("count")
    private int count;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /*******************Parcelable**********************/
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A fixed layout of three ints, twelve bytes of payload: page, pageNum, count.
        dest.writeInt(this.page);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.count);
    }
    public SummaryEntity() {
    }
    protected SummaryEntity(Parcel in) {
        // The order matches writeToParcel; swapping page and pageNum here would exchange their
        // values without any error, since both are ints.
        this.page = in.readInt();
        this.pageNum = in.readInt();
        this.count = in.readInt();
    }
    public static final Parcelable.Creator<SummaryEntity> CREATOR = new Parcelable.Creator<SummaryEntity>() {
        @Override
        public SummaryEntity createFromParcel(Parcel source) {
            return new SummaryEntity(source);
        }

        @Override
        public SummaryEntity[] newArray(int size) {
            return new SummaryEntity[size];
        }
    };
}
