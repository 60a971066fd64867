/*
 * Contract for supplying a token string on each getToken call.
 */
package com.ralnevex.voice.sdk;

/**
 * Token提供者
 *
 */
public interface TokenProvider {

    String getToken();
}
