// Stand-in for the AMap search SDK's BusLineSearch. Bus lines are looked up on AMap's servers, which
// this stand-in cannot reach, so the search fails with a network error.
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.AMapException;

public class BusLineSearch {
    private final BusLineQuery query;

    public BusLineSearch(Context context, BusLineQuery query) {
        this.query = query;
    }

    public BusLineResult searchBusLine() throws AMapException {
        throw new AMapException("network error " + AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION
                + ": AMap's servers cannot be reached");
    }
}
