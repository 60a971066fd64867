/*
 * Gson-mapped response envelope with a generic result payload; success is judged only by the code
 * field equalling the string "0", not by status.
 */
package com.ralnevex.common.base.entity;

import com.google.gson.annotations.SerializedName;

public class BaseCheckUpdateEntity<T> {

    @SerializedName("status")
    private boolean status;

    @SerializedName("code")
    public String code;

    @SerializedName("description")
    public String description;

    @SerializedName("result")
    public T result;


    public boolean isSuccess() {
        return "0".equals(code);
    }
}
