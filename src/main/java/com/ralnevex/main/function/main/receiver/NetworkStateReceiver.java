/*
 * Turns connectivity and Wi-Fi state broadcasts into NetworkConnEvent posts via
 * EventBusUtils.postAsync. Both kinds of broadcast update one stored event, and each post sends a
 * fresh copy from snapshot, so a later change cannot alter an event that is already queued. Only
 * some states cause a post; the rest are only logged.
 */
package com.ralnevex.main.function.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ralnevex.router.event.NetworkConnEvent;
import com.ralnevex.utils.EventBusUtils;
import com.orhanobut.logger.Logger;

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * A single event object holds the latest state, and each post sends a copy of it. A field not
     * set in a branch keeps its earlier value, so a Wi-Fi connect still carries the last mobile state.
     */
    private final NetworkConnEvent connEvent = new NetworkConnEvent();

    /**
     * Copies just the Wi-Fi and mobile state fields into a new event for posting.
     */
    private NetworkConnEvent snapshot() {
        NetworkConnEvent event = new NetworkConnEvent();
        event.mWifiState = connEvent.mWifiState;
        event._m4GState = connEvent._m4GState;
        return event;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network is treated as no network at all, so both states become closed.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // A network that exists but is not both available and fully connected, for example
                // one still connecting, marks both Wi-Fi and mobile as disconnected.
                if (activeNetwork.isAvailable()
                        && activeNetwork.getDetailedState() ==
                        NetworkInfo.DetailedState.CONNECTED) {
                    Logger.t("NetworkStateReceiver").e("isAvailable");
                    // A connected network of any other type is logged as available but changes no
                    // state and posts nothing.
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        connEvent.mWifiState = NetworkConnEvent.WifiState.WIFI_CONNECT;
                        EventBusUtils.postAsync(snapshot());
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        connEvent._m4GState = NetworkConnEvent._4GState._4G_CONNECT;
                        EventBusUtils.postAsync(snapshot());
                    }
                } else {
                    Logger.t("NetworkStateReceiver").e("notAvailable");
                    connEvent._m4GState = NetworkConnEvent._4GState._4G_DISCONNECT;
                    connEvent.mWifiState = NetworkConnEvent.WifiState.WIFI_DISCONNECT;
                    EventBusUtils.postAsync(snapshot());
                }
            } else {
                Logger.t("NetworkStateReceiver").e("null");
                connEvent._m4GState = NetworkConnEvent._4GState._4G_CLOSE;
                connEvent.mWifiState = NetworkConnEvent.WifiState.WIFI_CLOSE;
                EventBusUtils.postAsync(snapshot());
            }
        }
        // An intent carries one action, so at most one of the two blocks runs; here only DISABLED
        // and ENABLED change state and post, while DISABLING, ENABLING and the -1 default only
        // log.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                Logger.t("NetworkStateReceiver").e("正在关闭");
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                Logger.t("NetworkStateReceiver").e("正在打开");
            } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                Logger.t("NetworkStateReceiver").e("已经关闭");
                connEvent.mWifiState = NetworkConnEvent.WifiState.WIFI_CLOSE;
                EventBusUtils.postAsync(snapshot());
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                connEvent.mWifiState = NetworkConnEvent.WifiState.WIFI_OPEN;
                EventBusUtils.postAsync(snapshot());
                Logger.t("NetworkStateReceiver").e("已经打开");
            } else {
                Logger.t("NetworkStateReceiver").e("未知状态");
            }
        }
    }
}
