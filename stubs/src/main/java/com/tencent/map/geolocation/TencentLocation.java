// Stand-in for the Tencent location SDK's TencentLocation: the getters its callers read from a fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getProvider();

    long getTime();

    String getAddress();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();

    String getStreetNo();

    String getCityCode();

    String getAreaStat();
}
