/*
 * Gson model pairing a department id with its display name.
 */
package com.ralnevex.main.function.main.entity;

import com.google.gson.annotations.SerializedName;

public class ExprDeptEntity {
    @SerializedName("deptId")
    public Long deptId;
    @SerializedName("deptName")
    public String deptName;
}
