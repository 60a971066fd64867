package com.dalmetia.client.utils;

import android.os.Looper;

import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * Single position fixes through the Tencent location SDK.
 */
public class GPS_Utils {

    public static final String TAG = "GPS_Utils";

    private static final GPS_Utils INSTANCE = new GPS_Utils();

    public static GPS_Utils getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for one fresh fix; the listener gets it (or the error) on the main thread. A request the
     * SDK refuses is answered at once with no location and the SDK's error code.
     */
    public void startSingleLocation(TencentLocationManager locationManager, TencentLocationListener listener) {
        int error = locationManager.requestSingleFreshLocation(TencentLocationRequest.create(), listener,
                Looper.getMainLooper());
        if (error != 0) {
            CLog.e(TAG, "requestSingleFreshLocation refused: " + error);
            listener.onLocationChanged(null, error, "request refused");
        }
    }
}
