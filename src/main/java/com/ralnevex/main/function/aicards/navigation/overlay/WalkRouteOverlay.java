/*
 * Draws one walking route on an AMap. The constructor keeps the map, the path and both endpoints
 * as LatLng. addToMap joins the start point, every step's polyline points and the end point into
 * one line, adds start and end markers, and stores bounds covering all of them. The getBounds
 * override hands those bounds to the inherited zoomToSpan; until addToMap succeeds, only the
 * endpoints are framed.
 */
package com.ralnevex.main.function.aicards.navigation.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.ralnevex.main.function.aicards.navigation.overlay.util.PointConverter;

import java.util.List;

/**
 * 步行路线图层类。起点、终点图标见：<br>
 * {@link #getStartIcon()}、 {@link #getEndIcon()}.<br>
 * 路线颜色见{@link #getWalkColor()}方法<br>
 */
public class WalkRouteOverlay extends RouteOverlay {
	private BitmapDescriptor iconDescriptor = null;
	private WalkPath walkPath;
	private PolylineOptions polylineOptions;
	private LatLngBounds bounds;

	/**
	 * 通过此构造函数创建步行路线图层。
	 * @param context
	 */
	public WalkRouteOverlay(Context context,AMap amap, WalkPath path,
			LatLonPoint from ,LatLonPoint to) {
		super(context);
        this.map = amap;
    	this.walkPath = path;
    	startPoint = PointConverter.toLatLng(from);
    	endPoint = PointConverter.toLatLng(to);
	}
	
	/**
	 * 添加步行路线覆盖物
	 */
	public void addToMap() {
		initPolylineOptions();
		// Reset so that a failure before the build below leaves getBounds on the endpoint-only
		// fallback.
		bounds = null;
		try {
		 LatLngBounds.Builder builder = LatLngBounds.builder();
		 builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
		 builder.include(new LatLng(endPoint.latitude, endPoint.longitude));
			List<WalkStep> walkpaths = walkPath.getSteps();
			// The line starts at the exact start point and ends at the exact end point, with the
			// step points in between.
			polylineOptions.add(startPoint);
			for(int i = 0 ; i < walkpaths.size();i++){
				WalkStep walkStep = walkpaths.get(i);
				// The step's points go into the polyline before the null check below, so a step
				// without a polyline throws inside the converter. That exception is caught, and no
				// markers or bounds are added.
				addStepPolyline(walkStep);
				 // The null check guards only the bounds loop.
				 if(walkStep.getPolyline() != null){
						for (com.amap.api.services.core.LatLonPoint latlon : walkStep.getPolyline() ) {
		                     builder.include(new LatLng(latlon.getLatitude(), latlon.getLongitude()));
						}
				 }

			}
			polylineOptions.add(endPoint);

			addStartEndMarkers();
			// Bounds are stored only after the markers are on the map.
			bounds = builder.build();
			drawPolyline();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public LatLngBounds getBounds() {
		return bounds == null ? super.getBounds()  : bounds;
	}
	
	private void addStepPolyline(WalkStep walkSegment ) {

		polylineOptions.addAll(PointConverter.toLatLngList(walkSegment.getPolyline()));
	}
	
	private void initPolylineOptions() {
		if (iconDescriptor == null) {
			iconDescriptor = getManIcon();
		}
		polylineOptions = null;
		// Each call starts a new options object with the walk color and width, so repeated calls
		// do not carry over points.
		polylineOptions = new PolylineOptions();
		polylineOptions.color(getWalkColor())
				.width(getLineWidth());
	}
	
	private void drawPolyline() {
		addPolyline(polylineOptions);
	}
}
