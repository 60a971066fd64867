package com.ralnevex.sdk.entity;

/**
 * 用户属性：宿主传给 AiSDK.asyncStart 的登录用户，userId 为手机号
 */
public class UserModel {
    private String mUserId;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
