/*
 * Draws one ride route on an AMap. The constructor stores the map, the path and both endpoints
 * converted to LatLng. addToMap builds a single polyline running from the start point through
 * every step's points to the end point, adds start and end markers, and records bounds covering
 * all of those points. getBounds then returns these bounds, so the inherited zoomToSpan frames the
 * whole route once addToMap has succeeded; before that, it frames only the endpoints.
 */
package com.ralnevex.main.function.aicards.navigation.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.navigation.overlay.util.PointConverter;

import java.util.List;

/**
 * 骑行路径规划，路线和图标覆盖物的添加/删除<br>
 * 1.构造RideRouteOverlay类的对象<br>
 * 2.添加到地图上<br>
 * 3.删除地图上的覆盖物
 */
public class RideRouteOverlay extends RouteOverlay {
	private RidePath ridePath;
	private BitmapDescriptor iconDescriptor = null;
	private PolylineOptions polylineOptions;
	private LatLngBounds bounds;

	/**
	 * 通过一个路径规划结果，配合高德地图，构造一个路线覆盖物类
	 *
	 * @param context  上下文
	 * @param amap     高德地图对象
	 * @param path     骑车路线规划方案
	 * @param from     骑车路线规划起点
	 * @param to       骑车路线规划终点
	 */
	public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint from, LatLonPoint to) {
		super(context);
		this.map = amap;
		this.ridePath = path;
		startPoint = PointConverter.toLatLng(from);
		endPoint = PointConverter.toLatLng(to);
	}

	/**
	 * 添加骑行路线覆盖物
	 */
	public void addToMap() {
		initPolylineOptions();
		// Cleared first so that if anything below throws before the build, getBounds falls back to
		// the endpoint-only bounds.
		bounds = null;
		try {
			LatLngBounds.Builder builder = LatLngBounds.builder();
			builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
			builder.include(new LatLng(endPoint.latitude, endPoint.longitude));
			List<RideStep> rideList = ridePath.getSteps();
			// The line is anchored at the exact start and end points, even if the first and last
			// step points differ from them.
			polylineOptions.add(startPoint);

			// Each step adds its points both to the bounds builder and to the polyline, in step
			// order.
			for (int i = 0; i < rideList.size(); i++) {
				RideStep rideStep = rideList.get(i);
				for (LatLonPoint point : rideStep.getPolyline()) {
					builder.include(PointConverter.toLatLng(point));
				}
				addStepPolyline(rideStep);
			}
			polylineOptions.add(endPoint);
			addStartEndMarkers();
			// Bounds are built after the markers are added, so a failure while adding markers
			// leaves bounds null.
			bounds = builder.build();
			drawPolyline();

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public LatLngBounds getBounds() {
		return bounds == null ? super.getBounds() : bounds;
	}

	private void addStepPolyline(RideStep rideSegment) {
		polylineOptions.addAll(PointConverter.toLatLngList(rideSegment.getPolyline()));
	}

	private void initPolylineOptions() {
		if (iconDescriptor == null) {
			iconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.br_amap_ride);
		}
		polylineOptions = null;
		// A fresh options object on each call keeps points from an earlier addToMap out of the new
		// line.
		polylineOptions = new PolylineOptions();
		polylineOptions.color(getRideColor())
				.width(getLineWidth());
	}

	private void drawPolyline() {
		addPolyline(polylineOptions);
	}
}
