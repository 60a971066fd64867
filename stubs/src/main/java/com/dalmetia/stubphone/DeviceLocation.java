// Stand-in for the phone's position, which the location SDK stand-ins (Tencent TencentLocationManager, AMap
// AMapLocationClient) report as their fix: the Java system property
//   sdk.location=LATITUDE,LONGITUDE[,PROVINCE,CITY,DISTRICT,STREET,NUMBER,CITY_CODE]
// (README), e.g. 39.9087,116.3975,北京市,北京市,东城区,东长安街,1号,010; missing address parts are empty. The
// address is the parts joined, as the SDKs give it. Unset, there is no fix, as on a phone without a location.
package com.dalmetia.stubphone;

public final class DeviceLocation {
    public final double latitude;
    public final double longitude;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String number;
    public final String cityCode;
    public final String address;

    private DeviceLocation(String[] parts) {
        latitude = Double.parseDouble(parts[0].trim());
        longitude = Double.parseDouble(parts[1].trim());
        province = part(parts, 2);
        city = part(parts, 3);
        district = part(parts, 4);
        street = part(parts, 5);
        number = part(parts, 6);
        cityCode = part(parts, 7);
        address = province + city + district + street + number;
    }

    private static String part(String[] parts, int i) {
        return i < parts.length ? parts[i].trim() : "";
    }

    /** The position that the setting gives now, or null when it is unset. */
    public static DeviceLocation current() {
        String setting = System.getProperty("sdk.location");
        return setting == null || setting.trim().isEmpty() ? null : new DeviceLocation(setting.split(",", -1));
    }
}
