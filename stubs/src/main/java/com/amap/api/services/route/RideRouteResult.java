// Stand-in for the AMap search SDK's RideRouteResult: the ride routes found.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RideRouteResult extends RouteResult {
    private List<RidePath> paths = new ArrayList<>();

    public List<RidePath> getPaths() {
        return paths;
    }
}
