// Stand-in for the AMap search SDK's GeocodeSearch. Addresses are looked up on AMap's servers, which
// this stand-in cannot reach, so the blocking reverse geocode fails with a network error.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;

public class GeocodeSearch {
    /** Coordinate system of points given in AMap's own coordinates. */
    public static final String AMAP = "autonavi";

    public GeocodeSearch(Context context) {
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        throw new AMapException("network error " + AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION
                + ": AMap's servers cannot be reached");
    }
}
