/*
 * Maps ranking data with Gson and has getters only. The top-level fields describe the current
 * user, and liteRankInfoList holds one bean per ranked entry. The JSON names rank and interactNum
 * appear at both levels, and each class maps its own copy. The int fields read 0 when missing,
 * while the list stays null.
 */
package com.ralnevex.main.function.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The "little Jane" interaction ranking that the activity page hands to OperateActivity: the
 * user's own count and rank, and the ranking list.
 */
public class LittleJaneInteractEntity {

    @SerializedName("interactNum")
    private int interactNum;

    @SerializedName("rank")
    private int rank;

    /**
     * Declared as ArrayList rather than List, so Gson builds this concrete type.
     */
    @SerializedName("liteRankInfoList")
    private ArrayList<LiteRankInfoListBean> liteRankInfoList;

    public int getInteractNum() {
        return interactNum;
    }

    public int getRank() {
        return rank;
    }

    public ArrayList<LiteRankInfoListBean> getLiteRankInfoList() {
        return liteRankInfoList;
    }

    public static class LiteRankInfoListBean {

        @SerializedName("head")
        private String head;

        @SerializedName("icon")
        private String icon;

        @SerializedName("rank")
        private int rank;

        @SerializedName("name")
        private String name;

        @SerializedName("phone")
        private String phone;

        @SerializedName("interactNum")
        private int interactNum;

        public String getHead() {
            return head;
        }

        public String getIcon() {
            return icon;
        }

        public int getRank() {
            return rank;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public int getInteractNum() {
            return interactNum;
        }
    }
}
