// Stand-in for the AMap location SDK's AMapLocation: a position fix with its address parts and an
// error code (0 means success). The stand-in client never produces one.
package com.amap.api.location;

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
