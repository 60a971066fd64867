/*
 * Gson wrapper holding a single InfoEntity read from the "infoEntity" key, null when absent.
 */
package com.ralnevex.main.function.main.entity;

import com.google.gson.annotations.SerializedName;

public class HeartRateRecommandEntity {

    @SerializedName("infoEntity")
    private InfoEntity infoEntity;

    public InfoEntity getInfoEntity() {
        return infoEntity;
    }

    public void setInfoEntity(InfoEntity infoEntity) {
        this.infoEntity = infoEntity;
    }
}
