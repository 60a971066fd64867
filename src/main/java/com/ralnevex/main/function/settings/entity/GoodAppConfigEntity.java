/*
 * Gson-mapped config record holding a type code, a URL, and separate android and ios strings, each
 * read from the same-named JSON key.
 */
package com.ralnevex.main.function.settings.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 好康推荐的配置文件
 */
public class GoodAppConfigEntity {

    @SerializedName("type")
    public int type;

    @SerializedName("url")
    public String url;

    @SerializedName("android")
    public String android;

    @SerializedName("ios")
    public String ios;

}
