// Stand-in for the Tencent location SDK's TencentLocationManager. The device position can't be had here,
// so a request is answered through the listener with no location and an error, as with no location provider.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    // The code the SDK gives when it could not get a fix for an unknown reason.
    private static final int ERROR_UNKNOWN = 404;

    private static TencentLocationManager instance;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /**
     * Accepts the request (returns 0) and answers once on the given looper, or the main looper when it
     * is null.
     */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener,
                                          Looper looper) {
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(null, ERROR_UNKNOWN, "no location provider");
            }
        });
        return 0;
    }

    /**
     * Nothing keeps running between requests, so there is nothing to stop.
     */
    public void removeUpdates(TencentLocationListener listener) {
    }
}
