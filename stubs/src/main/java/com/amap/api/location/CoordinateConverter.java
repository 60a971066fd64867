// Stand-in for the AMap location SDK's CoordinateConverter: tells whether a point lies in the area
// covered by AMap's map data, using the coarse box around China that is commonly used for this test.
package com.amap.api.location;

public class CoordinateConverter {
    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 0.8293 && latitude <= 55.8271
                && longitude >= 72.004 && longitude <= 137.8347;
    }
}
