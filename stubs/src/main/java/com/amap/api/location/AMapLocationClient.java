// Stand-in for the AMap location SDK's AMapLocationClient. The device position is the one that the setting
// sdk.location gives (com.dalmetia.stubphone.DeviceLocation): a started client reports that fix on the main
// looper, once with the option onceLocation, else again every interval until it is stopped. With the setting
// unset, a started client reports nothing and knows no last fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmetia.stubphone.DeviceLocation;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;
    private AMapLocation last;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            DeviceLocation at = DeviceLocation.current();
            if (!started || at == null) {
                return;
            }
            last = new AMapLocation(at);
            listener.onLocationChanged(last);
            if (option != null && !option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return last;
    }
}
