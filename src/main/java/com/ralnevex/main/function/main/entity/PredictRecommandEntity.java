/*
 * Gson model holding two result lists: InfoEntity items from "infoDataList" and
 * DynamicAnswerEntity items from "videoDataList". The getters return the stored list itself, which
 * is null if its key was absent, and changes made through a returned list alter this object.
 */
package com.ralnevex.main.function.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PredictRecommandEntity {

        @SerializedName("infoDataList")
        private List<InfoEntity> infoDataList;

        @SerializedName("videoDataList")
        private List<DynamicAnswerEntity> videoDataList;

        public List<InfoEntity> getInfoDataList() {
                return infoDataList;
        }

        public void setInfoDataList(List<InfoEntity> infoDataList) {
                this.infoDataList = infoDataList;
        }

        public List<DynamicAnswerEntity> getVideoDataList() {
                return videoDataList;
        }

        public void setVideoDataList(List<DynamicAnswerEntity> videoDataList) {
                this.videoDataList = videoDataList;
        }

}
