/*
 * Gson wrapper exposing the response's lastApk object as a public field.
 */
package com.ralnevex.voice.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Desc   : CheckUpdateResultEntity
 */
public class CheckUpdateResultEntity {
    @SerializedName("lastApk")
    public CheckUpdateEntity lastApk;
}
