/*
 * Singleton around the AMap location client that fetches a fix with address details and keeps two
 * results: the latest callback value, whatever it was, and the last valid one. A valid fix needs
 * error code 0 and strictly positive latitude and longitude; only such a fix is stored as
 * validLocation, posted as LocationChangeEvent and read by the city and JSON getters.
 * requestLocation checks location permission before creating or starting the client, and onDestroy
 * tears the client down and clears the singleton so the next getInstance starts over.
 */
package com.ralnevex.common.helper;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralnevex.permission.PermissionUtils;
import com.ralnevex.router.entity.LocationEntity;
import com.ralnevex.router.event.LocationChangeEvent;
import com.ralnevex.utils.EventBusUtils;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德定位单例
 */
public class LocationHelper {
    private static LocationHelper instance;
    private AMapLocation validLocation = null;
    private AMapLocation latestLocation = null;
    private AMapLocationClient locationClient;
    private LocationCallback locationCallback;
    private AMapLocationClientOption clientOption;

    private LocationHelper() {
    }


    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * When the permission check fails, nothing starts and only a log line is written.
     */
    public synchronized void requestLocation(Context context) {
        if (PermissionUtils.createContextRequest(context).permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").check()) {
            //已具备定位权限，直接执行定位任务
            startLocating(context);
        } else {
            Logger.d("定位权限被拒绝");
        }
    }

    /**
     * The client, callback and options are created once, bound to the context of the first call,
     * and reused by later requests until onDestroy.
     */
    private void startLocating(Context context) {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            locationCallback = new LocationCallback();
            locationClient.setLocationListener(locationCallback);
            locationClient.setLocationOption(buildClientOption());
        }

        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.startLocation();
            } else {
                // 如果没有停止 , 再次开启的时候 把上一次的定位信息回调回来
                AMapLocation lastLocation = locationClient.getLastKnownLocation();
                // A client that is still running is not restarted; its last known fix is fed
                // through the same callback, so validLocation and the event update as for a fresh
                // result.
                if (locationCallback != null && lastLocation != null) {
                    locationCallback.onLocationChanged(lastLocation);
                }
            }
        }
    }

    /**
     * Stops the client but keeps it, and clears validLocation, so getCity returns null and
     * getLocationJson an empty object until a new valid fix; latestLocation is kept.
     */
    public void close() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stopLocation();
        }
        validLocation = null;
        Logger.t("LocationHelper").d("close");
    }

    /**
     * Options are built once and cached; the interval evaluates to 1000 * 60 * 2 = 120000 ms.
     */
    private AMapLocationClientOption buildClientOption() {
        if (clientOption == null) {
            clientOption = new AMapLocationClientOption();

            //设置定位语境
            clientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
            //设置获取地址信息
            clientOption.setNeedAddress(true);
            //设置是否只定位一次
            clientOption.setOnceLocation(true);
            //每隔两分钟定位一次
            clientOption.setInterval(1000 * 60 * 2);
            //设置定位模式
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }


        return clientOption;
    }

    public AMapLocation getValidLocation() {
        return validLocation;
    }

    public AMapLocation getLatestLocation() {
        return latestLocation;
    }

    /**
     * The last valid fix, as the statistics location reads it.
     */
    public AMapLocation getLastLocation() {
        return validLocation;
    }

    public String getCity() {
        return validLocation != null ? validLocation.getCity() : null;
    }

    public JSONObject getLocationJson() {
        return toJson(validLocation);
    }

    /**
     * Coordinates are scaled to millionths of a degree and truncated to int, so a longitude of
     * 120.5 becomes 120500000. Null address parts are left out, and a null location gives an empty
     * object.
     */
    public JSONObject toJson(AMapLocation location) {
        JSONObject json = new JSONObject();
        if (location != null) {
            try {
                json.put("longitude", (int) (location.getLongitude() * 1E6));
                json.put("latitude", (int) (location.getLatitude() * 1E6));
                if (location.getProvince() != null) {
                    json.put("province", location.getProvince());
                }
                if (location.getCity() != null) {
                    json.put("city", location.getCity());
                }
                if (location.getDistrict() != null) {
                    json.put("district", location.getDistrict());
                }
                if (location.getStreet() != null) {
                    json.put("street", location.getStreet());
                }
                if (location.getStreetNum() != null) {
                    json.put("number", location.getStreetNum());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Stops and destroys the location client and drops the singleton reference.
     */
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (instance != null) {
            instance = null;
        }
        Logger.t("LocationHelper").d("onDestroy");
    }


    private class LocationCallback implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Overwritten on every callback, including failed or null results, before validity is
            // checked.
            latestLocation = location;
            if (location != null && location.getErrorCode() == 0) {
                // Zero or negative latitude or longitude is rejected here, so such a fix updates
                // only latestLocation.
                if (location.getLatitude() > 0 && location.getLongitude() > 0) {
                    validLocation = location;
                    LocationEntity entity = new LocationEntity(location.getProvince(),
                            location.getCity(),
                            location.getDistrict(),
                            location.getLongitude(),
                            location.getLatitude());
                    EventBusUtils.postAsync(new LocationChangeEvent(entity));
                    Logger.t("LocationHelper").e("高德 位置获取成功" + entity.toString());
                }
            } else {
                Logger.t("LocationHelper").e("位置获取失败");
            }
        }

    }
}
