/*
 * Plain settings holder for the SDK: a QA-server flag, eight string identifiers and keys, and five
 * callback references, each stored by a setter and returned by a getter with no checks or
 * defaults. Every field starts null or false until set, so callers must configure an instance
 * before readers rely on its values. Nothing is validated here, so empty or null strings pass
 * straight through to whatever reads them.
 */
package com.ralnevex.sdk.entity;

import com.ralnevex.sdk.callback.ActivationCallback;
import com.ralnevex.sdk.callback.CheckJobNumberCallback;
import com.ralnevex.sdk.callback.SessionFailureExitCallback;
import com.ralnevex.sdk.callback.StatisticsCallback;
import com.ralnevex.sdk.callback.UserInfoChangeCallback;

/**
 * SDK配置类
 */

public class Config {
    /**
     * False by default, and read back through isQa rather than a getter named after setQAServer.
     */
    private boolean mIsQa;

    /**
     * The identifier and key strings below are kept exactly as passed, including null, and are
     * only returned by their matching getters.
     */
    private String mAppId;
    private String mOtaAppKey;
    private String mVoiceClientId;
    private String mSignKey;
    private String mAesKey;
    private String mWxAppId;
    private String mWxAppSecret;
    private String mQqAppId;

    //session过期退出
    private SessionFailureExitCallback mSessionFailureExitCallback;

    //用户信息变化回调
    private UserInfoChangeCallback mUserInfoChangeCallback;

    //统计上报回调
    private StatisticsCallback mStatisticsCallback;

    //添加授权回调
    private ActivationCallback mActivationCallback;

    //检验工号回调
    private CheckJobNumberCallback mCheckJobNumberCallback;

    /**
     * Only records the flag; nothing in this class switches servers, so code that reads isQa
     * decides what it changes.
     */
    public void setQAServer(boolean isQA) {
        mIsQa = isQA;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setOTAAppKey(String key) {
        this.mOtaAppKey = key;
    }

    public void setVoiceClientId(String id) {
        this.mVoiceClientId = id;
    }

    public void setSignKey(String key) {
        this.mSignKey = key;
    }

    /**
     * Stored as given; the class applies no length or format check to the key.
     */
    public void setAESKey(String key) {
        this.mAesKey = key;
    }

    public void setWxAppId(String id) {
        this.mWxAppId = id;
    }

    public void setWxAppSecret(String secret) {
        this.mWxAppSecret = secret;
    }

    public void setQqAppId(String id) {
        this.mQqAppId = id;
    }


    /**
     * Each callback setter replaces any earlier value; passing null clears it, and the matching
     * getter then returns null.
     */
    public void setSessionFailureExitCallback(SessionFailureExitCallback sessionFailureExitCallback) {
        mSessionFailureExitCallback = sessionFailureExitCallback;
    }

    public void setUserInfoChangeCallback(UserInfoChangeCallback userInfoChangeCallback) {
        mUserInfoChangeCallback = userInfoChangeCallback;
    }

    public void setStatisticsCallback(StatisticsCallback statisticsCallback) {
        mStatisticsCallback = statisticsCallback;
    }

    public ActivationCallback getActivationCallback() {
        return mActivationCallback;
    }

    public void setActivationCallback(ActivationCallback activationCallback) {
        mActivationCallback = activationCallback;
    }

    public boolean isQa() {
        return mIsQa;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOtaAppKey() {
        return mOtaAppKey;
    }

    public String getVoiceClientId() {
        return mVoiceClientId;
    }

    public String getSignKey() {
        return mSignKey;
    }

    public String getAesKey() {
        return mAesKey;
    }

    public String getWxAppId() {
        return mWxAppId;
    }

    public String getWxAppSecret() {
        return mWxAppSecret;
    }

    public String getQqAppId() {
        return mQqAppId;
    }

    public SessionFailureExitCallback getSessionFailureExitCallback() {
        return mSessionFailureExitCallback;
    }

    /**
     * Returns the callback stored by setUserInfoChangeCallback, even though this getter's name
     * differs from the setter's.
     */
    public UserInfoChangeCallback getUserRegistCallback() {
        return mUserInfoChangeCallback;
    }

    public StatisticsCallback getStatisticsCallback() {
        return mStatisticsCallback;
    }

    public CheckJobNumberCallback getCheckJobNumberCallback() {
        return mCheckJobNumberCallback;
    }

    public void setCheckJobNumberCallback(CheckJobNumberCallback checkJobNumberCallback) {
        this.mCheckJobNumberCallback = checkJobNumberCallback;
    }
}
