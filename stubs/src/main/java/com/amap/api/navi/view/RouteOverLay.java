// Stand-in for the AMap navigation SDK's RouteOverLay, which draws a calculated route on a map.
// Nothing is rendered, so adding and removing it have no effect and the images, traffic line and
// width settings are not kept; zoomToSpan moves the map camera to the path's bounds.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
    private final AMap map;
    private final AMapNaviPath path;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    public void setTrafficLine(boolean enabled) {
    }

    public void setStartPointBitmap(Bitmap bitmap) {
    }

    public void setEndPointBitmap(Bitmap bitmap) {
    }

    public void setWayPointBitmap(Bitmap bitmap) {
    }

    public void setWidth(float width) {
    }

    public void addToMap(int[] colors, int[] wayPointIndex) {
    }

    public void removeFromMap() {
    }

    public void zoomToSpan() {
        LatLngBounds bounds = path == null ? null : path.getBoundsForPath();
        if (map != null && bounds != null && bounds.southwest != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }
}
