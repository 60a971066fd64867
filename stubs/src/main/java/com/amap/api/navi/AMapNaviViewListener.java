// Stand-in for the AMap navigation SDK's AMapNaviViewListener: the navigation view's UI callbacks.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();

    void onMapTypeChanged(int type);

    void onNaviViewShowMode(int showMode);
}
