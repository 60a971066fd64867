package com.ralnevex.voice.api.response;

import com.google.gson.annotations.SerializedName;

public class BaseEntity2<T> {

    @SerializedName("result")
    public T result;
    @SerializedName("msg")
    public String description;
    @SerializedName("code")
    public String code;


    /**
     * Only the exact string "0" counts as success; a null or any other code returns false.
     */
    public boolean isSuccess() {
        return "0".equals(code);
    }


    @Override
    public String toString() {
        return "BaseEntity{" +
                "result=" + result +
                ", description='" + description + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
