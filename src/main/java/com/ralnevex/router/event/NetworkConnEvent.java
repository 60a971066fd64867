/*
 * Holds two public state fields, one for each nested enum, that isNetworkEnable combines; both
 * start null until assigned.
 */
package com.ralnevex.router.event;

public class NetworkConnEvent {

    public WifiState mWifiState;

    public _4GState _m4GState;


    /**
     * True when either field is in its CONNECT state; a null field fails its comparison, so a
     * fresh instance reports false.
     */
    public boolean isNetworkEnable() {
        if (mWifiState == WifiState.WIFI_CONNECT || _m4GState == _4GState._4G_CONNECT) {
            return true;
        } else {
            return false;
        }

    }


    public enum WifiState {
        WIFI_CLOSE,
        WIFI_OPEN,
        WIFI_CONNECT,
        WIFI_DISCONNECT
    }

    public enum _4GState {
        _4G_CLOSE,
        _4G_OPEN,
        _4G_CONNECT,
        _4G_DISCONNECT,
    }

}
