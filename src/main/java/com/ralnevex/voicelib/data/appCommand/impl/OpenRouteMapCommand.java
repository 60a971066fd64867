/*
 * Builds route map data and hands it to the client. parse fills a RouteMapInfo with scaled start
 * and end coordinates, route modes and types, and start and end names and cities. action passes it
 * to callClientShowRouteMap. The destination name and city may arrive either as arrays or as
 * single strings.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.data.appCommand.entity.RouteMapInfo;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class OpenRouteMapCommand extends ServerCommand {

    private RouteMapInfo mRouteInfo = null;

    public OpenRouteMapCommand() {
    }

    @Override
    public boolean parse(Context context, JSONObject jsonObj, AppData appData) {
        // A new object is made on each parse, so fields missing from this message are null rather
        // than kept from an earlier one.
        mRouteInfo = new RouteMapInfo();
        mRouteInfo.mRouteFromLongitude = longToLatLngDouble(JsonUtil.optLongArray(jsonObj, "route_from_longitude"));
        mRouteInfo.mRouteFromLatitude = longToLatLngDouble(JsonUtil.optLongArray(jsonObj, "route_from_latitude"));
        mRouteInfo.mRouteToLongitude = longToLatLngDouble(JsonUtil.optLongArray(jsonObj, "route_to_longitude"));
        mRouteInfo.mRouteToLatitude = longToLatLngDouble(JsonUtil.optLongArray(jsonObj, "route_to_latitude"));
        // Route modes stay unscaled longs.
        mRouteInfo.mRouteMode = JsonUtil.optLongArray(jsonObj, "route_mode");
        mRouteInfo.mRouteType = JsonUtil.optStringArray(jsonObj, "route_type");
        mRouteInfo.mFromName = JsonUtil.optStringArray(jsonObj, "from_name");
        mRouteInfo.mToName = JsonUtil.optStringArray(jsonObj, "to_name");
        // A single string is wrapped as a one-element array, so "to_name":"Park" gives {"Park"}.
        // An empty string leaves the field null, and from_name gets no such fallback.
        if (mRouteInfo.mToName == null) {
            String toName = JsonUtil.optString(jsonObj, "to_name", null);
            if (!TextUtils.isEmpty(toName)) {
                mRouteInfo.mToName = new String[]{toName};
            }
        }
        mRouteInfo.mToCity = JsonUtil.optStringArray(jsonObj, "to_city");
        if (mRouteInfo.mToCity == null) {
            String toCity = JsonUtil.optString(jsonObj, "to_city", null);
            if (!TextUtils.isEmpty(toCity)) {
                mRouteInfo.mToCity = new String[]{toCity};
            }
        }
        // Parsing never fails, and an empty message gives an info object whose fields are null.
        return true;
    }

    private double[] longToLatLngDouble(long[] longArray) {
        if (longArray == null) {
            return null;
        }
        double[] doubles = new double[longArray.length];
        for (int i = 0; i < longArray.length; i++) {
            // Each value is divided by one million, so 39908000 becomes 39.908.
            doubles[i] = longArray[i] / 1000000.0;
        }
        return doubles;
    }

    @Override
    public boolean action(Context context, IServerCommandAction action) {
        // This is null only before the first parse, since parse always sets it.
        if (mRouteInfo != null) {
            action.callClientShowRouteMap(mRouteInfo);
            return true;
        }
        return false;
    }


}
