// Stand-in for the AMap search SDK's BusLineResult: the bus lines a search found.
package com.amap.api.services.busline;

import java.util.ArrayList;
import java.util.List;

public class BusLineResult {
    private List<BusLineItem> busLines = new ArrayList<>();

    BusLineResult(List<BusLineItem> busLines) {
        this.busLines = busLines;
    }

    public List<BusLineItem> getBusLines() {
        return busLines;
    }
}
