/*
 * Gson model pairing a tag id with its display name.
 */
package com.ralnevex.main.function.main.entity;

import com.google.gson.annotations.SerializedName;

public class ExprTagEntity {
    @SerializedName("tagId")
    public Long tagId;
    @SerializedName("tagName")
    public String tagName;
}
