package com.ralnevex.voicelib.data.appCommand.entity;

/**
 * What a "route_map" command shows: start and end coordinates in degrees, the route modes, the
 * route types, and the start and end names and the end city. Arrays are null when absent.
 */
public class RouteMapInfo {
    public double[] mRouteFromLongitude;
    public double[] mRouteFromLatitude;
    public double[] mRouteToLongitude;
    public double[] mRouteToLatitude;
    public long[] mRouteMode;
    public String[] mRouteType;
    public String[] mFromName;
    public String[] mToName;
    public String[] mToCity;
}
