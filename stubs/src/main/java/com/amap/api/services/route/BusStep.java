// Stand-in for the AMap search SDK's BusStep: one ride of a public transport plan, by bus lines or
// by railway.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {
    private List<RouteBusLineItem> busLines = new ArrayList<>();
    private RouteRailwayItem railway;

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }
}
