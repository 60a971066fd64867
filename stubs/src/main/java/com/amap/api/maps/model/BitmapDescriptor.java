// Stand-in for the AMap map SDK's BitmapDescriptor: the image of a marker, kept as the drawable
// resource id or the bitmap it was made from (there is no renderer to draw it).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
