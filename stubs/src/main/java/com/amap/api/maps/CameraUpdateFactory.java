// Stand-in for the AMap map SDK's CameraUpdateFactory. Bounds updates keep only the bounds: the zoom
// that fits them depends on a rendered view, which this stand-in does not have, so padding is dropped.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng target) {
        CameraUpdate update = new CameraUpdate();
        update.target = target;
        return update;
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return newLatLng(target);
    }

    public static CameraUpdate zoomTo(float zoom) {
        CameraUpdate update = new CameraUpdate();
        update.zoom = zoom;
        return update;
    }

    public static CameraUpdate changeTilt(float tilt) {
        CameraUpdate update = new CameraUpdate();
        update.tilt = tilt;
        return update;
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        CameraUpdate update = new CameraUpdate();
        update.bounds = bounds;
        return update;
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        return newLatLngBounds(bounds, paddingLeft);
    }
}
