/*
 * Gson model linking one department id to the tag ids under it.
 */
package com.ralnevex.main.function.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class   DeptTagEntity {
    @SerializedName("deptId")
    public Long deptId;
    @SerializedName("tagIdList")
    public List<Long> tagIdList;
}
