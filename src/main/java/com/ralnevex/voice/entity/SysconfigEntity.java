package com.ralnevex.voice.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Desc   : SysconfigEntity, the result of the sysconfig request: a configured download with its logo
 */
public class SysconfigEntity {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("logo")
        private String logo;
        @SerializedName("url")
        private String url;

        public String getLogo() {
            return logo;
        }

        public String getUrl() {
            return url;
        }
    }
}
