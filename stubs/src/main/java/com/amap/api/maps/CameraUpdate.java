// Stand-in for the AMap map SDK's CameraUpdate: a camera change, applied by AMap.moveCamera or
// AMap.animateCamera. Unset parts are null or NaN and leave the camera as it is.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    LatLng target;
    LatLngBounds bounds;
    float zoom = Float.NaN;
    float tilt = Float.NaN;
}
