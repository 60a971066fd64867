/*
 * Gson model for a paged article list: a summary plus article items. It writes itself to a Parcel
 * and is rebuilt through CREATOR, with each item rebuilt through ArticleItemData's CREATOR.
 */
package com.ralnevex.voice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData.ArticleItemData;

import java.util.List;

/**
 * Desc   : ArticleDataEntity
 */
public class ArticleDataEntity implements Parcelable{
    @SerializedName("summary")
    private SummaryEntity summary;
    @SerializedName("datas")
    private List<ArticleItemData> datas;

    public SummaryEntity getSummary() {
        return summary;
    }

    public void setSummary(SummaryEntity summary) {
        this.summary = summary;
    }

    public List<ArticleItemData> getDatas() {
        return datas;
    }

    public void setDatas(List<ArticleItemData> datas) {
        this.datas = datas;
    }

    /*******************Parcelable**********************/
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The summary is written together with its class name, so a null summary reads back as
        // null.
        dest.writeParcelable(this.summary, flags);
        // writeTypedList marks a null list, and createTypedArrayList turns that mark back into
        // null rather than an empty list.
        dest.writeTypedList(this.datas);
    }
    public ArticleDataEntity() {
    }
    protected ArticleDataEntity(Parcel in) {
        // Reads must mirror writeToParcel, summary first and then the list.
        this.summary = in.readParcelable(SummaryEntity.class.getClassLoader());
        this.datas = in.createTypedArrayList(ArticleItemData.CREATOR);
    }
    public static final Parcelable.Creator<ArticleDataEntity> CREATOR = new Parcelable.Creator<ArticleDataEntity>() {
        @Override
        public ArticleDataEntity createFromParcel(Parcel source) {
            return new ArticleDataEntity(source);
        }

        @Override
        public ArticleDataEntity[] newArray(int size) {
            return new ArticleDataEntity[size];
        }
    };
}
