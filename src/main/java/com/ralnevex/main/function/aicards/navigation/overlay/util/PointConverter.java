package com.ralnevex.main.function.aicards.navigation.overlay.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标转换工具
 * 解决 LatLonPoint 到 LatLng 的转换问题
 */
public class PointConverter {
    
    /**
     * 将 LatLonPoint 转换为 LatLng
     * @param latLonPoint 高德路径规划中的点对象
     * @return 高德地图SDK中的点对象
     */
    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
    
    /**
     * 将 List<LatLonPoint> 转换为 ArrayList<LatLng>
     * @param list LatLonPoint列表
     * @return LatLng列表
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> list) {
        ArrayList<LatLng> result = new ArrayList<>();
        for (LatLonPoint point : list) {
            result.add(toLatLng(point));
        }
        return result;
    }
}
