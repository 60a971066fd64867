// Stand-in for the AMap search SDK's BusRouteResult: the bus routes found.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult extends RouteResult {
    private List<BusPath> paths = new ArrayList<>();

    public List<BusPath> getPaths() {
        return paths;
    }
}
