/*
 * Shows one map card in one of two modes, chosen by which key the fragment arguments carry: a bus
 * line drawn through BusLineOverlay, or a single destination marker with a text info window. The
 * companion builds those arguments, and onViewReady reads them and sets up the map, title and
 * subtitle. The showBack flag, read from the same arguments, decides both whether the back icon
 * shows and where the close button leads. Create, resume, pause, save and destroy callbacks are
 * passed on to the TextureMapView.
 */
package com.ralnevex.main.function.aicards.navigation.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.busline.BusLineItem
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.navigation.overlay.BusLineOverlay
import com.ralnevex.main.function.main.fragment.CardFragment
import kooterknife.bind
import kotlinx.android.parcel.Parcelize

class MapCardFragment : CardFragment<HealthCheckPresenter>() {

    private val mMapView: TextureMapView by bind(R.id.tmv_map)
    /**
     * Only newBusLineInstance sets this true; it stays false when the argument or its key is
     * missing.
     */
    private var showBack: Boolean = false
    private val mBack: ImageView by bind(R.id.iv_back)
    
    override fun getContentLayout(): Int
        = R.layout.fragment_map_card

    override fun onViewReady() {
        super.onViewReady()
        showBack = arguments?.getBoolean(KEY_IS_SHOW_BACK)?:false
        mMapView.map.uiSettings.isZoomControlsEnabled = false
        // The bus line key is checked first, so a bundle holding both keys draws only the bus
        // line. With neither key, the map shows with no overlay or marker and the title and
        // subtitle are left unchanged.
        if (arguments?.containsKey(KEY_BUS_LINE_ITEM) == true) {
            showTitleRes(R.string.bus)
            showSubtitle(getString(R.string.following_results_are_found_for_you))
            val busLineItem: BusLineItem =
                arguments!!.getParcelable<Parcelable>(KEY_BUS_LINE_ITEM)!! as BusLineItem
            val busLineOverlay = BusLineOverlay(context, mMapView.map, busLineItem)
            busLineOverlay.removeFromMap()
            busLineOverlay.addToMap()
            // Moves the camera so the whole drawn line fits on screen.
            busLineOverlay.zoomToSpan()
        }else if(arguments?.containsKey(KEY_LOCATION) == true){
            showTitleRes(R.string.map)
            val locationData = arguments!!.getParcelable<Parcelable>(KEY_LOCATION)!! as LocationData
            // Falls back to the name when displayText is empty, e.g. displayText "" and toName
            // "Station" gives the subtitle "Station".
            showSubtitle(if (TextUtils.isEmpty(locationData.displayText)) locationData.toName else locationData.displayText)
            val latLng = LatLng(locationData.toLatitude, locationData.toLongitude)
            mMapView.map.clear()
            // Returning null from getInfoWindow keeps the map's default frame, which is then
            // filled by getInfoContents. An empty title yields no content.
            mMapView.map.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
                override fun getInfoWindow(marker: Marker): View? {
                    return null
                }

                override fun getInfoContents(marker: Marker): View? {
                    // 渲染自定义view
                    if (marker.title.isNullOrEmpty()) {
                        return null;
                    }
                    val infoContent = TextView(context);
                    infoContent.text = marker.title;
                    return infoContent

                }

            })
            // The icon is centred on the point, and showInfoWindow opens the title bubble at once
            // without a tap.
            mMapView.map.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .title(locationData.toName)
                    .anchor(0.5f, 0.5f)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(
                                this.resources,
                                R.mipmap.br_ic_my_location
                            )
                        )
                    )
            ).showInfoWindow()
            // The camera is first centred without animation and then set to zoom level 15, so the
            // marker ends up in the middle at street scale.
            mMapView.map.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            mMapView.map.moveCamera(CameraUpdateFactory.zoomTo(15f))
        }
        mBack.visibility = if(!showBack) View.GONE else View.VISIBLE
        mBack.setOnClickListener { close() }
    }

    /**
     * With the back icon shown (bus line mode) closing goes to the root card; otherwise it only
     * closes this card.
     */
    override val mCloseClickListener: () -> Unit = {
        if (this.showBack) {
            closeToRoot()
        } else {
            close()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The map view gets the saved state here so it can restore itself before it is resumed.
        mMapView.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val KEY_BUS_LINE_ITEM = "bus_line_item"
        private const val KEY_LOCATION = "location"
        private const val KEY_IS_SHOW_BACK = "key_is_show_back"
        fun newBusLineInstance(busLineItem: BusLineItem): MapCardFragment {
            val fragment = MapCardFragment()
            fragment.arguments = bundleOf(
                KEY_BUS_LINE_ITEM to busLineItem,
                KEY_IS_SHOW_BACK to true
            )
            return fragment
        }

        /**
         * Returns only the bundle, so the caller creates the fragment and sets its arguments. The
         * back icon stays hidden for a location.
         */
        fun createLocationArguments(locationData: LocationData): Bundle {
            return bundleOf(
                KEY_LOCATION to locationData,
                KEY_IS_SHOW_BACK to false
            )
        }
    }

    /**
     * Carries the destination: the coordinates place the marker, toName titles it, and
     * displayText, when not empty, becomes the subtitle.
     */
    @Parcelize
    data class LocationData(val toLatitude: Double,val toLongitude: Double,val toName: String,val poiSnippet: String,val displayText:String) : Parcelable
}
