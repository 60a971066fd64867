/*
 * Contract for supplying the app id, user id, secret, channel and version code.
 */
package com.ralnevex.voice.sdk;

/**
 * 提供用户信息
 *
 */
public interface ClientInfoProvider {

    String getAppId();

    String getUserId();

    String getSecret();

    String getChannel();

    int getVersionCode();
}
