// Stand-in for the AMap search SDK's RouteResult: the start and end of a planned route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
    private LatLonPoint startPos;
    private LatLonPoint targetPos;

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
