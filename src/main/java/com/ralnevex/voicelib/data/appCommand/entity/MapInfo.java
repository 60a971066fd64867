package com.ralnevex.voicelib.data.appCommand.entity;

/**
 * What a "map" command shows: a place (coordinates in degrees and its address), a list of points
 * of interest, and route end points with their modes. Arrays are null when the server sent none.
 */
public class MapInfo {
    public double mLongitude;
    public double mLatitude;
    public String mAddress;

    public String[] mPoiId;
    public String[] mPoiTitle;
    public String[] mPoiSnippet;
    public double[] mPoiLongitude;
    public double[] mPoiLatitude;

    public double[] mRouteFromLongitude;
    public double[] mRouteFromLatitude;
    public double[] mRouteToLongitude;
    public double[] mRouteToLatitude;
    public long[] mRouteMode;
}
