// Stand-in for the Tencent location SDK's TencentLocationManager. The device position is the one that the
// setting sdk.location gives (com.dalmetia.stubphone.DeviceLocation): a request is answered through the listener
// with that fix, or, with the setting unset, with no location and an error, as with no location provider.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmetia.stubphone.DeviceLocation;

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
                final DeviceLocation at = DeviceLocation.current();
                if (at == null) {
                    listener.onLocationChanged(null, ERROR_UNKNOWN, "no location provider");
                    return;
                }
                final long time = System.currentTimeMillis();
                listener.onLocationChanged(new TencentLocation() {
                    public double getLatitude() { return at.latitude; }
                    public double getLongitude() { return at.longitude; }
                    public float getAccuracy() { return 0; }
                    public String getProvider() { return "gps"; }
                    public long getTime() { return time; }
                    public String getAddress() { return at.address; }
                    public String getNation() { return ""; }
                    public String getProvince() { return at.province; }
                    public String getCity() { return at.city; }
                    public String getDistrict() { return at.district; }
                    public String getStreet() { return at.street; }
                    public String getStreetNo() { return at.number; }
                    public String getCityCode() { return at.cityCode; }
                    public String getAreaStat() { return ""; }
                    public String toString() { return at.latitude + "," + at.longitude + " " + at.address; }
                }, 0, "OK");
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
