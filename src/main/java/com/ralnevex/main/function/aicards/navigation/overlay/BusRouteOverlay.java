package com.ralnevex.main.function.aicards.navigation.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.ralnevex.main.function.aicards.navigation.overlay.util.PointConverter;

/**
 * 公交路线图层类。起点、终点图标见：<br>
 * {@link #getStartIcon()}、 {@link #getEndIcon()}.<br>
 * The bus plan's steps carry line names and stops but no points, so the route is shown by its
 * start and end markers, and zoomToSpan frames the two.
 */
public class BusRouteOverlay extends RouteOverlay {

	/**
	 * 通过此构造函数创建公交路线图层。
	 * @param context
	 * @param amap 地图对象
	 * @param path 公交路线规划方案
	 * @param from 起点
	 * @param to 终点
	 */
	public BusRouteOverlay(Context context, AMap amap, BusPath path,
			LatLonPoint from, LatLonPoint to) {
		super(context);
		this.map = amap;
		startPoint = PointConverter.toLatLng(from);
		endPoint = PointConverter.toLatLng(to);
	}

	/**
	 * 添加公交路线覆盖物
	 */
	public void addToMap() {
		try {
			addStartEndMarkers();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
