// Stand-in for the AMap navigation SDK's AMapNaviPath: a calculated route, its length in metres,
// time in seconds, way point indexes and bounds.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;

public class AMapNaviPath {
    private int allLength;
    private int allTime;
    private int[] wayPointIndex = new int[0];
    private LatLngBounds boundsForPath;

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public int[] getWayPointIndex() {
        return wayPointIndex;
    }

    public LatLngBounds getBoundsForPath() {
        return boundsForPath;
    }
}
