/*
 * Base for route overlays. Subclasses set map, startPoint and endPoint, then call
 * addStartEndMarkers, addMarker and addPolyline. The last two record what they add in markers and
 * polylines so that removeFromMap can take everything off the map, including the start and end
 * markers. zoomToSpan animates the camera to getBounds, which covers only the two endpoints unless
 * a subclass overrides it. Colors and line width come from overridable getters.
 */
package com.ralnevex.main.function.aicards.navigation.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ralnevex.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物基类<br>
 * 功能：添加起点、终点图标与路线，从地图上删除，并把镜头移动到路线范围<br>
 */
public class RouteOverlay {
	protected Marker startMarker;
	protected Marker endMarker;
	protected LatLng startPoint;
	protected LatLng endPoint;
	protected AMap map;
	private Context mContext;
	/**
	 * Markers and polylines added through addMarker and addPolyline are kept here for
	 * removeFromMap; the start and end markers have their own fields.
	 */
	protected List<Marker> markers = new ArrayList<Marker>();
	protected List<Polyline> polylines = new ArrayList<Polyline>();
	protected boolean visible = true;

	public RouteOverlay(Context context) {
		this.mContext = context;
	}

	/**
	 * 从地图上删除路线覆盖物
	 */
	public void removeFromMap() {
		// The null checks let removeFromMap run before any markers were added.
		if (startMarker != null) {
			startMarker.remove();
		}
		if (endMarker != null) {
			endMarker.remove();
		}
		for (Marker mark : markers) {
			mark.remove();
		}
		for (Polyline line : polylines) {
			line.remove();
		}
		// 回收Bitmap
		recycleBitmaps();
	}
	
	/**
	 * 回收资源
	 */
	private void recycleBitmaps() {
		// Each bitmap is recycled once and then nulled, so a repeated call skips it.
		if (startBitmap != null) {
			startBitmap.recycle();
			startBitmap = null;
		}
		if (endBitmap != null) {
			endBitmap.recycle();
			endBitmap = null;
		}
		if (startIconBitmap != null) {
			startIconBitmap.recycle();
			startIconBitmap = null;
		}
		if (busBitmap != null) {
			busBitmap.recycle();
			busBitmap = null;
		}
		if (manBitmap != null) {
			manBitmap.recycle();
			manBitmap = null;
		}
	}

	protected BitmapDescriptor getStartIcon() {
		// Each icon getter creates a new descriptor from its drawable on every call.
		return BitmapDescriptorFactory.fromResource(R.drawable.br_amap_start);
	}

	protected BitmapDescriptor getEndIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.br_amap_end);
	}

	protected BitmapDescriptor getBusIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.br_amap_bus);
	}

	protected BitmapDescriptor getManIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.br_amap_man);
	}

	protected BitmapDescriptor getCarIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.br_amap_car);
	}

	// 缓存资源引用
	private Bitmap startIconBitmap;
	private Bitmap busBitmap;
	private Bitmap manBitmap;
	private Bitmap startBitmap;
	private Bitmap endBitmap;
	
	protected void addStartEndMarkers() {
		// Requires map, startPoint and endPoint to be set first, as the subclass constructors do.
		startMarker = this.map.addMarker(new MarkerOptions().position(startPoint)
				.icon(getStartIcon()).title("起点"));
		endMarker = this.map.addMarker(new MarkerOptions().position(endPoint)
				.icon(getEndIcon()).title("终点"));
	}

	/**
	 * 移动镜头到当前的视角。
	 */
	public void zoomToSpan() {
		// Without a start point or a map, nothing happens. Errors from building the bounds, such
		// as a null endPoint, or from the camera are caught and printed.
		if (startPoint != null) {
			if (map == null) {
				return;
			}
			try {
				LatLngBounds bounds = getBounds();
				// The padding of 50 keeps the route off the map edges.
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	protected LatLngBounds getBounds() {
		// Covers only the two endpoints; subclasses return wider bounds once their route points
		// are known.
		LatLngBounds.Builder b = LatLngBounds.builder();
		b.include(new LatLng(startPoint.latitude, startPoint.longitude));
		b.include(new LatLng(endPoint.latitude, endPoint.longitude));
		return b.build();
	}

	protected void addMarker(MarkerOptions options) {
		// Null options are ignored, and a null marker returned by the map is not recorded.
		if (options == null) {
			return;
		}
		Marker marker = map.addMarker(options);
		if (marker != null) {
			markers.add(marker);
		}
	}

	protected void addPolyline(PolylineOptions options) {
		if (options == null) {
			return;
		}
		Polyline polyline = map.addPolyline(options);
		if (polyline != null) {
			polylines.add(polyline);
		}
	}

	protected int getWalkColor() {
		// All three route colors use the same color resource; a subclass overrides a getter to
		// tell the modes apart.
		return ContextCompat.getColor(mContext, R.color.color_31a0fb);
	}

	protected int getDriveColor() {
		return ContextCompat.getColor(mContext, R.color.color_31a0fb);
	}

	protected int getRideColor() {
		return ContextCompat.getColor(mContext, R.color.color_31a0fb);
	}

	protected float getLineWidth() {
		// The same width of 18 is used for every mode unless a subclass overrides it.
		return 18;
	}
}
