/*
 * Gson model for a paged list of expert answers, holding a summary and ExpertAnswerItemEntity
 * items. It writes itself to a Parcel and is rebuilt by CREATOR, which reads the fields back in
 * the order they were written.
 */
package com.ralnevex.voice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Desc   : ExpertAnswerEntity
 */
public class ExpertAnswerEntity implements Parcelable {
    @SerializedName("summary")
    private SummaryEntity summary;
    @SerializedName("datas")
    private List<ExpertAnswerItemEntity> datas;

    public SummaryEntity getSummary() {
        return summary;
    }

    public void setSummary(SummaryEntity summary) {
        this.summary = summary;
    }

    public List<ExpertAnswerItemEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<ExpertAnswerItemEntity> datas) {
        this.datas = datas;
    }

    /*******************Parcelable**********************/
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The summary goes first, with its class name, so a null summary reads back as null.
        dest.writeParcelable(this.summary, flags);
        // Items are written without class names, so reading them needs
        // ExpertAnswerItemEntity.CREATOR.
        dest.writeTypedList(this.datas);
    }
    public ExpertAnswerEntity() {
    }
    protected ExpertAnswerEntity(Parcel in) {
        this.summary = in.readParcelable(SummaryEntity.class.getClassLoader());
        // A list written as null comes back null, not empty.
        this.datas = in.createTypedArrayList(ExpertAnswerItemEntity.CREATOR);
    }
    public static final Parcelable.Creator<ExpertAnswerEntity> CREATOR = new Parcelable.Creator<ExpertAnswerEntity>() {
        @Override
        public ExpertAnswerEntity createFromParcel(Parcel source) {
            return new ExpertAnswerEntity(source);
        }

        @Override
        public ExpertAnswerEntity[] newArray(int size) {
            return new ExpertAnswerEntity[size];
        }
    };
}
