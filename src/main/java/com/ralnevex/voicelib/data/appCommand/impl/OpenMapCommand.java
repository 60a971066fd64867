/*
 * Builds map data from the server message. parse fills a MapInfo with a location, an address,
 * points of interest and route ends, and turns each integer coordinate into a double by dividing
 * it by one million. action does nothing and returns false, so other code reads the data from the
 * public mMapInfo field after parsing.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.data.appCommand.entity.MapInfo;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class OpenMapCommand extends ServerCommand {
    /**
     * Null until parse runs, and each parse replaces it with a new MapInfo.
     */
    @Nullable
    public MapInfo mMapInfo = null;


    @Override
    public boolean parse(Context context, JSONObject jsonObj, AppData appData) {
        mMapInfo = new MapInfo();
        // A missing coordinate defaults to 0 and becomes 0.0.
        mMapInfo.mLongitude = longToLatLngDouble(JsonUtil.optLong(jsonObj, "longitude", 0));
        mMapInfo.mLatitude = longToLatLngDouble(JsonUtil.optLong(jsonObj, "latitude", 0));
        mMapInfo.mAddress = JsonUtil.optString(jsonObj, "address", null);

        // The point arrays are read one by one, and nothing checks that ids, titles and
        // coordinates have the same length.
        mMapInfo.mPoiId = JsonUtil.optStringArray(jsonObj, "poi_id");
        mMapInfo.mPoiTitle = JsonUtil.optStringArray(jsonObj, "poi_title");
        mMapInfo.mPoiSnippet = JsonUtil.optStringArray(jsonObj, "poi_snippet");
        mMapInfo.mPoiLongitude = longToLatLngDouble(JsonUtil.optLongArray(jsonObj, "poi_longitude"));
        mMapInfo.mPoiLatitude = longToLatLngDouble(JsonUtil.optLongArray(jsonObj, "poi_latitude"));
        mMapInfo.mRouteFromLongitude = longToLatLngDouble(JsonUtil.optLongArray(jsonObj, "route_from_longitude"));
        mMapInfo.mRouteFromLatitude = longToLatLngDouble(JsonUtil.optLongArray(jsonObj, "route_from_latitude"));
        mMapInfo.mRouteToLongitude = longToLatLngDouble(JsonUtil.optLongArray(jsonObj, "route_to_longitude"));
        mMapInfo.mRouteToLatitude = longToLatLngDouble(JsonUtil.optLongArray(jsonObj, "route_to_latitude"));
        // Route mode stays a long array and is not scaled.
        mMapInfo.mRouteMode = JsonUtil.optLongArray(jsonObj, "route_mode");
        return true;
    }

    /**
     * Converting to double before dividing keeps the fraction, so 116397000 becomes 116.397.
     */
    private double longToLatLngDouble(long n) {
        double result = n;
        result = result / 1000000.0;
        return result;
    }

    private double[] longToLatLngDouble(long[] longArray) {
        // Null in gives null out, so a missing array stays missing rather than becoming empty.
        if (longArray == null) {
            return null;
        }
        double[] doubles = new double[longArray.length];
        for (int i = 0; i < longArray.length; i++) {
            // Dividing by a double literal promotes each long, which gives the same result as the
            // single-value method.
            doubles[i] = longArray[i] / 1000000.0;
        }
        return doubles;
    }

    @Override
    public boolean action(Context context, IServerCommandAction action) {
        return false;
    }

}
