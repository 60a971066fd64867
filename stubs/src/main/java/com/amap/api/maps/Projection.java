// Stand-in for the AMap map SDK's Projection. Nothing is rendered, so no screen point maps to a
// position: fromScreenLocation returns null.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    Projection() {
    }

    public LatLng fromScreenLocation(Point point) {
        return null;
    }
}
