/*
 * Shows the user's step trail on an AMap TextureMapView. Trail points from the presenter become
 * markers, and location events move a single marker for the user. Trail points and every location
 * fix feed one shared LatLngBounds.Builder, and the bounds built from it drive the camera fit.
 * drawTrail and updateLocation both read and write bounds, myLatLng and firstLocationPending, so
 * where the camera ends up depends on whether the trail or the first fix arrives first. The map
 * view's lifecycle is forwarded from the fragment callbacks.
 */
package com.ralnevex.main.function.aicards.step.fragment

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.amap.api.location.CoordinateConverter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntity
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntityList
import com.ralnevex.main.function.aicards.step.presenter.StepTrailPresenter
import com.ralnevex.main.function.aicards.step.view.StepTrailView
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.router.entity.LocationEntity
import com.ralnevex.router.event.LocationChangeEvent
import kooterknife.lazyFind
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StepTrailFragment : CardFragment<StepTrailPresenter>(), StepTrailView,
    AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {

    /**
     * Latest location fix; stays null until a location event supplies both coordinates.
     */
    private var myLatLng: LatLng? = null
    /**
     * The only marker kept for the user's position; addLocationMarker removes it before adding a
     * new one.
     */
    private var myLocationMarker: Marker? = null
    private var aMap: AMap? = null

    private val mBack by lazyFind<ImageView>(R.id.iv_back)
    private val mMvStepTrail by lazyFind<TextureMapView>(R.id.mv_step_trail)
    /**
     * Null until first built; updateLocation reads null as "no trail or fit yet".
     */
    private var bounds: LatLngBounds? = null
    /**
     * Collects every trail point and every fix for the fragment's lifetime and is never reset, so
     * the bounds only grow.
     */
    private val boundsBuilder = LatLngBounds.Builder()
    /**
     * True until the camera has been moved once in response to a location fix.
     */
    private var firstLocationPending = true

    override fun isMoveAnimEnabled(): Boolean {
        return true
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_step_trail
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // TextureMapView needs its lifecycle forwarded, and onCreate must run before onViewReady
        // uses the map.
        mMvStepTrail.onCreate(savedInstanceState)
    }

    override fun onViewReady() {
        super.onViewReady()
        showSubtitleRes(R.string.run_way_content)
        showTitleRes(R.string.run_way)
        showToastRes(R.string.run_way_content)
        mBack.setOnClickListener {
            StepCardFragment().let {
                startFragment(it)
            }
        }

        // aMap is cleared in onDestroyView, so a recreated view fetches and configures its map
        // again.
        if (aMap == null) {
            aMap = mMvStepTrail.map
            setupMap()
        }
        (mPresenter as StepTrailPresenter?)?.loadData()
    }

    fun updateLocation(locationEntity: LocationEntity?) {
        // Returns without change when the entity or either coordinate is null; ly becomes the
        // latitude and lx the longitude.
        val latitude = locationEntity?.ly ?: return
        val longitude = locationEntity?.lx ?: return
        myLatLng = LatLng(latitude, longitude)
        myLatLng?.apply {
            // Passing true swaps the previous user marker for one at the new fix.
            addLocationMarker(this, true)
            boundsBuilder.include(this)
        }

        // The first fix with no trail bounds yet centres on the user at zoom 17 and clears the
        // flag. Once bounds exist, each fix widens them, and the camera refits only while the flag
        // is still set, which it then clears.
        if (bounds == null && firstLocationPending) {
            moveCameraToMyLocation()
            firstLocationPending = false
        } else {
            bounds = boundsBuilder.build()
            if (firstLocationPending) {
                aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10))
                firstLocationPending = false
            }
        }
    }

    override fun createPresenter(): StepTrailPresenter {
        return StepTrailPresenter(this)
    }

    override fun showStepTrail(stepTrailEntityList: StepTrailEntityList) {
        drawTrail(stepTrailEntityList.getLocationHistory())
    }

    private fun drawTrail(locationHistory: List<StepTrailEntity>?) {
        if (!locationHistory.isNullOrEmpty()) {
            var i = 0
            val size = locationHistory.size
            while (i < size) {
                val item = locationHistory[i]
                if (item.getLatitude() != 0.0 && item.getLongitude() != 0.0) {//过滤掉经纬度为0的点
                    val latLng = LatLng(
                        item.getLatitude(),
                        item.getLongitude()
                    )
                    boundsBuilder.include(latLng)
                    addLocationMarker(latLng, false)
                }
                ++i
            }
        }

        myLatLng?.apply {
            // The user marker is redrawn after the trail markers, and the fix joins the bounds so
            // the fit covers it too.
            myLocationMarker?.remove()
            boundsBuilder.include(this)
            addLocationMarker(this, true)
        }

        // Bounds are rebuilt so they cover every point included so far.
        bounds = boundsBuilder.build()
        // The 10 is padding in pixels around the fitted bounds.
        aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10))

        // Runs after layout so the view size and projection reflect the fit. The screen centre is
        // half the view's width and height plus its x and y; a 1080x800 view at x 0, y 100 gives
        // point (540, 500). If AMap reports no data at that centre but does at the bounds'
        // north-east corner, the camera falls back to the user's fix at zoom 17.
        mMvStepTrail.post {
            aMap?.run {
                val viewLocation = IntArray(2)
                val mapWidth = mMvStepTrail.right - mMvStepTrail.left
                val mapHeight = mMvStepTrail.bottom - mMvStepTrail.top
                viewLocation[0] += mapWidth / 2
                viewLocation[1] += mapHeight / 2

                val mapViewCenterPoint = viewLocation[0] + mMvStepTrail.x
                val mapViewCenterPoint2 = viewLocation[1] + mMvStepTrail.y

                projection?.run {
                    val mapCenterGeoPoint =
                        fromScreenLocation(Point(mapViewCenterPoint.toInt(), mapViewCenterPoint2.toInt()))
                    mapCenterGeoPoint?.run {
                        val mapCenterIsInChina = CoordinateConverter.isAMapDataAvailable(latitude, longitude)
                        val northEastIsInChina = bounds?.northeast?.run {
                            CoordinateConverter.isAMapDataAvailable(latitude, longitude)
                        } ?: false

                        if (!mapCenterIsInChina && northEastIsInChina) {
                            moveCameraToMyLocation()
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the map or the fix is missing; centres first, then zooms to level 17 as a
     * second move.
     */
    private fun moveCameraToMyLocation() {
        aMap?.run {
            val myLatLng = myLatLng ?: return
            moveCamera(CameraUpdateFactory.changeLatLng(myLatLng))
            moveCamera(CameraUpdateFactory.zoomTo(17.0f))
        }
    }

    override fun onMapLoaded() {

    }

    private fun addLocationMarker(latLng: LatLng, isMyLocation: Boolean) {
        // A 0.5, 0.5 anchor centres the icon on the point.
        val markerOptions = MarkerOptions()
            .anchor(0.5f, 0.5f)
            .position(latLng)
            .draggable(false)

        if (isMyLocation) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.br_icon_map_mylocation))
                myLocationMarker?.remove()
                myLocationMarker = aMap?.addMarker(markerOptions)
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.br_icon_map_outlocation))
            // Trail markers are not kept in a field, so nothing in this class removes them.
            aMap?.addMarker(markerOptions)
        }
    }

    private fun setupMap() {
        with(aMap) {
            this?.uiSettings?.isZoomControlsEnabled = false
            this?.setOnMapLoadedListener(this@StepTrailFragment)
            this?.setOnMarkerClickListener(this@StepTrailFragment)
        }
    }

    /**
     * Returning false leaves the click to the map's default handling.
     */
    override fun onMarkerClick(p0: Marker?): Boolean {
        return false
    }

    /**
     * Delivered on the main thread, where updateLocation's marker and camera calls run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationResult(info: LocationChangeEvent) {
        updateLocation(info.location)
    }

    override fun onPause() {
        super.onPause()
        mMvStepTrail.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMvStepTrail.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMvStepTrail.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // With aMap null, later location events only update fields and the builder.
        if (aMap != null) {
            aMap?.isMyLocationEnabled = false
            aMap?.setOnMapLoadedListener(null)
            aMap?.setOnMarkerClickListener(null)
            aMap = null
        }
        if (mMvStepTrail != null) {
            try {
                // Clears the map view's mContext field by reflection before onDestroy; a missing
                // field is printed and any other failure ignored.
                val context = View::class.java.getDeclaredField("mContext")
                context.isAccessible = true
                context.set(mMvStepTrail, null)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: Exception) {
            }

            mMvStepTrail.onDestroy()//释放地图
        }
        super.onDestroyView()
    }
}
