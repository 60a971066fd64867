// Stand-in for the AMap location SDK's AMapLocation: a position fix with its address parts and an
// error code (0 means success). The stand-in client makes one from the setting sdk.location.
package com.amap.api.location;

import com.dalmetia.stubphone.DeviceLocation;

public class AMapLocation {
    private double latitude;
    private double longitude;
    private int errorCode;
    private String address;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String streetNum;

    AMapLocation(DeviceLocation at) {
        latitude = at.latitude;
        longitude = at.longitude;
        address = at.address;
        province = at.province;
        city = at.city;
        cityCode = at.cityCode;
        district = at.district;
        street = at.street;
        streetNum = at.number;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
