/*
 * Gson model pairing an expert-answer page with an article page. It writes both nested entities
 * into one Parcel and reads them back in the same order.
 */
package com.ralnevex.voice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Desc   : 健康资讯实体
 */
public class HealthInfoEntity implements Parcelable{
    /**
     * Either part may be null when its JSON key is missing; the Parcel handling below tolerates
     * that.
     */
    @SerializedName("expertAnswers")
    private ExpertAnswerEntity expertAnswers;
    @SerializedName("articleDatas")
    private ArticleDataEntity articleDatas;

    public ExpertAnswerEntity getExpertAnswers() {
        return expertAnswers;
    }

    public void setExpertAnswers(ExpertAnswerEntity expertAnswers) {
        this.expertAnswers = expertAnswers;
    }

    public ArticleDataEntity getArticleDatas() {
        return articleDatas;
    }

    public void setArticleDatas(ArticleDataEntity articleDatas) {
        this.articleDatas = articleDatas;
    }


    /*******************Parcelable**********************/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested entity is written with its class name and then its own fields, so null is
        // preserved and the reader can find the right CREATOR.
        dest.writeParcelable(this.expertAnswers, flags);
        dest.writeParcelable(this.articleDatas, flags);
    }

    public HealthInfoEntity() {
    }

    protected HealthInfoEntity(Parcel in) {
        // The order must match writeToParcel, expert answers first and then articles; each class's
        // loader resolves its CREATOR.
        this.expertAnswers = in.readParcelable(ExpertAnswerEntity.class.getClassLoader());
        this.articleDatas = in.readParcelable(ArticleDataEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<HealthInfoEntity> CREATOR = new Parcelable.Creator<HealthInfoEntity>() {
        @Override
        public HealthInfoEntity createFromParcel(Parcel source) {
            return new HealthInfoEntity(source);
        }

        @Override
        public HealthInfoEntity[] newArray(int size) {
            return new HealthInfoEntity[size];
        }
    };
}
