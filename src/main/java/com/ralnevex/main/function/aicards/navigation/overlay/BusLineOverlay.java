package com.ralnevex.main.function.aicards.navigation.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.busline.BusLineItem;

/**
 * 公交线路图层类：一条公交线路的覆盖物。
 * The bus line item names its stops but gives no points (neither the line's path nor the stops'
 * positions), so there is nothing to place: addToMap adds no overlay, and zoomToSpan, with no
 * start point, leaves the camera where it is.
 */
public class BusLineOverlay extends RouteOverlay {

	/**
	 * @param context
	 * @param amap 地图对象
	 * @param item 公交线路
	 */
	public BusLineOverlay(Context context, AMap amap, BusLineItem item) {
		super(context);
		this.map = amap;
	}

	/**
	 * 添加公交线路覆盖物
	 */
	public void addToMap() {
	}
}
