// Stand-in for the AMap search SDK's WalkStep: one step of a walk route and its points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkStep {
    private List<LatLonPoint> polyline = new ArrayList<>();

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
