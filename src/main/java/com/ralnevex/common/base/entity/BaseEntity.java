/*
 * Gson-mapped response envelope carrying a generic result, a message read from the JSON key "msg"
 * into description, a code and a timestamp; a code of exactly "0" means success.
 */
package com.ralnevex.common.base.entity;

import com.google.gson.annotations.SerializedName;

public class BaseEntity<T> {

    @SerializedName("result")
    public T result;
    @SerializedName("msg")
    public String description;
    @SerializedName("code")
    public String code;

    @SerializedName("timestamp")
    public String timestamp;

    public boolean isSuccess() {
        return "0".equals(code);
    }

    /**
     * The timestamp is left out of this text.
     */
    @Override
    public String toString() {
        return "BaseEntity{" +
                "result=" + result +
                ", description='" + description + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
