// Stand-in for the AMap location SDK's AMapLocationClientOption: keeps the locating settings.
package com.amap.api.location;

public class AMapLocationClientOption {
    private GeoLanguage geoLanguage;
    /**
     * Never read, so fixes keep their address parts even when this is false. The AMap SDK leaves
     * them out in that case.
     */
    private boolean needAddress = true;
    private boolean onceLocation;
    private long interval = 2000;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public void setGeoLanguage(GeoLanguage geoLanguage) {
        this.geoLanguage = geoLanguage;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    long getInterval() {
        return interval;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public enum GeoLanguage {
        ZH
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
