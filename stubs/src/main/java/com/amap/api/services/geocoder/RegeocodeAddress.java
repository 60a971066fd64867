// Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private String formatAddress;
    private String cityCode;

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCityCode() {
        return cityCode;
    }
}
