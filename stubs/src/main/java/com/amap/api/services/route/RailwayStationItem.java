// Stand-in for the AMap search SDK's RailwayStationItem: a railway station.
package com.amap.api.services.route;

public class RailwayStationItem {
    private String name;

    public String getName() {
        return name;
    }
}
