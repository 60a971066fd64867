/*
 * Shows a route-planning card made of a map and a set of route summaries for bus, drive, walk and
 * ride trips, while a NavPresenter runs the searches. The flow starts in newInstance, which packs
 * the coordinates, names and mode into the arguments. onViewReady reads them back, builds
 * startPoint and endPoint, picks a tab and asks the presenter for a plan. The presenter answers
 * through showRouteResult, showSegments, showLocation and openNav, which fill the pager, the bus
 * list and the map overlays. The busDetailShown and ttsHintPlayed flags are shared by every one of
 * these paths, and the map view's lifecycle is forwarded by hand.
 */
package com.ralnevex.main.function.aicards.navigation.fragment

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.view.RouteOverLay
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.BusStep
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteBusLineItem
import com.amap.api.services.route.RouteRailwayItem
import com.amap.api.services.route.RouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.navigation.NavigationUtils
import com.ralnevex.main.function.aicards.navigation.buslist.BusPathAdapter
import com.ralnevex.main.function.aicards.navigation.buslist.RouteViewPagerAdapter
import com.ralnevex.main.function.aicards.navigation.overlay.BusRouteOverlay
import com.ralnevex.main.function.aicards.navigation.overlay.RideRouteOverlay
import com.ralnevex.main.function.aicards.navigation.overlay.WalkRouteOverlay
import com.ralnevex.main.function.aicards.navigation.presenter.NavPresenter
import com.ralnevex.main.function.aicards.navigation.view.NavView
import com.ralnevex.main.function.aicards.navigation.widget.NavIndexView
import com.ralnevex.main.function.main.event.VoiceStopFilterEvent
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.BusIndexView
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voice.audiofocus.UnitFormat
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.pageindicator.VariationalIndicator
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus

/**
 * Serves as the presenter's view, and as the single click listener that tells its tabs, back views
 * and navigate button apart by reference identity in onClick.
 */
class NavigationFragment : CardFragment<NavPresenter>(), NavView,View.OnClickListener {

    /**
     * The map view needs its onCreate, onResume, onPause, onSaveInstanceState and onDestroy
     * forwarded from the matching fragment callbacks below.
     */
    private val mapView: TextureMapView by kooterknife.a.a(this, R.id.tmv_map)
    /**
     * Holds the list of bus plans; updateTabSelection shows it only for the bus tab and always
     * sets it to the opposite visibility of routeContainerView.
     */
    private val busListView: LinearLayout by kooterknife.a.a(this, R.id.ll_buslist)
    /**
     * Holds the top row of mode tabs; updateTabSelection also takes this view as a marker that
     * means "bus detail mode".
     */
    private val navTitleView: LinearLayout by kooterknife.a.a(this, R.id.include_nav_title)
    /**
     * Its height is switched between two dimensions depending on whether bus details are shown.
     */
    private val navBottomView: LinearLayout by kooterknife.a.a(this, R.id.ll_nav_bottom)

    private val mapBackView: View by kooterknife.a.a(this, R.id.iv_back)
    /**
     * Each mode tab has a text and an icon; the selected tab shows its text and hides its icon,
     * and every other tab shows only its icon.
     */
    private val titleBusRouteView: RelativeLayout by kooterknife.a.a(this, R.id.rl_nav_title_bus)
    private val titleBusText: TextView by kooterknife.a.a(this, R.id.tv_nav_title_bus)
    private val titleBusIcon: ImageView by kooterknife.a.a(this, R.id.iv_nav_title_bus)
    private val titleDriveRouteView: RelativeLayout by kooterknife.a.a(this, R.id.rl_nav_title_drive)
    private val titleDriveText: TextView by kooterknife.a.a(this, R.id.tv_nav_title_drive)
    private val titleDriveIcon: ImageView by kooterknife.a.a(this, R.id.iv_nav_title_drive)
    private val titleWalkRouteView: RelativeLayout by kooterknife.a.a(this, R.id.rl_nav_title_walk)
    private val titleWalkText: TextView by kooterknife.a.a(this, R.id.tv_nav_title_walk)
    private val titleWalkIcon: ImageView by kooterknife.a.a(this, R.id.iv_nav_title_walk)
    private val titleRideRouteView: RelativeLayout by kooterknife.a.a(this, R.id.rl_nav_title_ride)
    private val titleRideText: TextView by kooterknife.a.a(this, R.id.tv_nav_title_ride)
    private val titleRideIcon: ImageView by kooterknife.a.a(this, R.id.iv_nav_title_ride)
    /**
     * The pager holds one summary page per route, and the indicator is attached to it and hidden
     * whenever only one page exists.
     */
    private val routeViewPager: ViewPager by kooterknife.a.a(this, R.id.vp_nav)
    private val routeIndicator: VariationalIndicator by kooterknife.a.a(this, R.id.vi_nav)
    private val navButton: Button by kooterknife.a.a(this, R.id.bt_nav)

    /**
     * A second copy of the mode tabs sits in the bus list header; every branch that handles a top
     * tab also handles its copy here.
     */
    private val busListBackView: LinearLayout by kooterknife.a.a(this, R.id.ll_buslist_back)
    private val fromAddrText: TextView by kooterknife.a.a(this, R.id.tv_buslist_from)
    private val toAddrText: TextView by kooterknife.a.a(this, R.id.tv_buslist_to)
    private val busListTitleBusView: RelativeLayout by kooterknife.a.a(this, R.id.rl_buslist_title_bus)
    private val busListTitleBusText: TextView by kooterknife.a.a(this, R.id.tv_buslist_title_bus)
    private val busListTitleBusIcon: ImageView by kooterknife.a.a(this, R.id.iv_buslist_title_bus)
    private val busListTitleDriveView: RelativeLayout by kooterknife.a.a(this, R.id.rl_buslist_title_drive)
    private val busListTitleDriveText: TextView by kooterknife.a.a(this, R.id.tv_buslist_title_drive)
    private val busListTitleDriveIcon: ImageView by kooterknife.a.a(this, R.id.iv_buslist_title_drive)
    private val busListTitleWalkView: RelativeLayout by kooterknife.a.a(this, R.id.rl_buslist_title_walk)
    private val busListTitleWalkText: TextView by kooterknife.a.a(this, R.id.tv_buslist_title_walk)
    private val busListTitleWalkIcon: ImageView by kooterknife.a.a(this, R.id.iv_buslist_title_walk)
    private val busListTitleRideView: RelativeLayout by kooterknife.a.a(this, R.id.rl_buslist_title_ride)
    private val busListTitleRideText: TextView by kooterknife.a.a(this, R.id.tv_buslist_title_ride)
    private val busListTitleRideIcon: ImageView by kooterknife.a.a(this, R.id.iv_buslist_title_ride)
    private val busListTopView: LinearLayout by kooterknife.a.a(this, R.id.ll_bus_list_top)
    private val busListRecyclerView: RecyclerView by kooterknife.a.a(this, R.id.rv_buslist)

    /**
     * The detail area with the pager and navigate button, always shown opposite to busListView.
     */
    private val routeContainerView: RelativeLayout by kooterknife.a.a(this, R.id.rl_nav_route)

    /**
     * Reading any of these before onViewReady assigns them throws IllegalStateException; fromName
     * may be empty and is later filled by showLocation.
     */
    private var fromName: String by Delegates.notNull()
    private var toName: String by Delegates.notNull()
    /**
     * A non-empty routeType makes bus mode open the details directly through openNav and makes the
     * map back button close the card.
     */
    private var routeType: String by Delegates.notNull()
    private var startPoint: LatLonPoint by Delegates.notNull()
    private var endPoint: LatLonPoint by Delegates.notNull()
    /**
     * Assigned in initViews, so showRouteResult must not deliver bus paths before initViews has
     * run.
     */
    private var busListAdapter: BusPathAdapter by Delegates.notNull()

    /**
     * Stays null until initViews fetches it from mapView; every use here is null-safe or guarded.
     */
    private var aMap: AMap? = null
    private var fromLatitude: Double = 0.0
    private var fromLongitude: Double = 0.0
    private var toLatitude: Double = 0.0
    private var toLongitude: Double = 0.0
    /**
     * Chooses the first plan in onViewReady and which spoken hint may play; setViewMode changes it
     * later.
     */
    private var navType: Int = 0
    /**
     * Start and target as reported by the bus search, passed to BusRouteOverlay; they can differ
     * from startPoint and endPoint.
     */
    private var startPos: LatLonPoint? = null
    private var targetPos: LatLonPoint? = null
    /**
     * The same list instance is handed to BusPathAdapter, so clearing and refilling it, then
     * notifying, updates the list on screen.
     */
    private val busPaths: MutableList<BusPath> = ArrayList()

    /**
     * Decides whether a page change redraws a bus path or selects a drive route, and whether the
     * back button returns to the bus list.
     */
    private var busDetailShown = false
    /**
     * Set to true before speaking, so once any hint has played no other hint plays for the life of
     * this fragment.
     */
    private var ttsHintPlayed = false
    /**
     * Taken from the first bus path or the first drive path; openNav reuses it in its subtitle.
     */
    private var durationText = ""

    /**
     * Both arrays are keyed by the same route id, filled together in addRouteOverlay and cleared
     * together in showSegments.
     */
    private val routeOverlays = SparseArray<RouteOverLay>()
    private val naviPaths = SparseArray<AMapNaviPath>()

    companion object {
        // The bundle keys must match those read in onViewReady; a null fromName comes back as the
        // default empty string, which triggers an address lookup.
        fun newInstance(
            fromLatitude: Double,
            fromLongitude: Double,
            fromName: String?,
            toLatitude: Double,
            toLongitude: Double,
            toName: String,
            navType: Int,
            routeType: String,
            isShowBack: Boolean
        ): NavigationFragment {
            val fragment = NavigationFragment()
            val bundle = Bundle()
            bundle.putDouble("fromLatitude", fromLatitude)
            bundle.putDouble("fromLongitude", fromLongitude)
            bundle.putString("fromName", fromName)
            bundle.putDouble("toLatitude", toLatitude)
            bundle.putDouble("toLongitude", toLongitude)
            bundle.putString("toName", toName)
            bundle.putInt("navType", navType)
            bundle.putString("route_type", routeType)
            bundle.putBoolean("key_is_show_back", isShowBack)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun createPresenter(): NavPresenter = NavPresenter(this)

    override fun getContentLayout(): Int = R.layout.fragment_navigation

    override fun isTabVisible(): kotlin.Boolean = true

    override fun isMoveAnimEnabled(): kotlin.Boolean = true

    override fun getCardConfig(): CardFragment.CardConfig = CardConfig(false, false, false, false, false)

    /**
     * The loading indicator is laid over the bus plan list.
     */
    override fun getLoadingTargetView(): View? = busListRecyclerView

    /**
     * Passing savedInstanceState lets the map view restore what onSaveInstanceState stored.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mapView.onCreate(savedInstanceState)
    }

    @SuppressLint("WrongConstant")
    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.nav_title)
        // Guards against fetching the map and registering the load listener again when initViews
        // runs a second time.
        if (aMap == null) {
            aMap = mapView.map
            aMap?.let {
                it.uiSettings.isZoomControlsEnabled = false
                // Once tiles are loaded, the camera is framed on the start and end points.
                it.setOnMapLoadedListener {
                    zoomToStartEnd()
                }
            }
        }
        mapBackView.setOnClickListener(this)
        titleBusRouteView.setOnClickListener(this)
        titleDriveRouteView.setOnClickListener(this)
        titleWalkRouteView.setOnClickListener(this)
        titleRideRouteView.setOnClickListener(this)
        navButton.setOnClickListener(this)
        busListBackView.setOnClickListener(this)
        busListTitleBusView.setOnClickListener(this)
        busListTitleDriveView.setOnClickListener(this)
        busListTitleWalkView.setOnClickListener(this)
        busListTitleRideView.setOnClickListener(this)

        // In bus detail mode a swipe redraws the bus path for that page; otherwise it highlights
        // the drive route with that index.
        routeIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                zoomToStartEnd()
                if (busDetailShown) {
                    drawBusRoute(position)
                } else {
                    selectRoute(position)
                }
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) { }

            override fun onPageScrollStateChanged(state: Int) { }
        })

        // Tapping a bus plan opens the paged detail view at that plan's position.
        busListAdapter = BusPathAdapter(busPaths) { position -> showBusRoutes(position) }
        busListRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        busListRecyclerView.adapter = busListAdapter
    }

    override fun onViewReady() {
        super.onViewReady()

        // Missing coordinates default to 0.0, which showLocation later treats as "no start point".
        arguments?.let {
            fromLatitude = it.getDouble("fromLatitude", 0.0)
            fromLongitude = it.getDouble("fromLongitude", 0.0)
            fromName = it.getString("fromName", "")
            toLatitude = it.getDouble("toLatitude", 0.0)
            toLongitude = it.getDouble("toLongitude", 0.0)
            toName = it.getString("toName", "")
            navType = it.getInt("navType", 0)
            routeType = it.getString("route_type", "")
        }
        // Every mode except 1004 shows the description subtitle.
        if(navType != 1004) {
            showSubtitleRes(R.string.nav_des)
        }
        startPoint = LatLonPoint(fromLatitude, fromLongitude)
        endPoint = LatLonPoint(toLatitude, toLongitude)

        // With no start name, the presenter looks up the address, and the result arrives through
        // showLocation.
        if (fromName.isEmpty()) {
            (presenter as NavPresenter).showAddressOf(startPoint)
        } else {
            fromAddrText.text = fromName
        }
        toAddrText.text = toName

        // Picks the first search from navType. For example, 1003 marks the drive tab and plans a
        // drive route. 1000 starts a bus search with fallback and selects no tab. 1004 selects
        // detail mode when routeType is set, and the bus tab otherwise.
        when (navType) {
            1000 -> (presenter as NavPresenter).planBusRouteWithFallback(startPoint, endPoint)
            1001 -> {
                updateTabSelection(titleWalkRouteView)
                (presenter as NavPresenter).planWalkRoute(startPoint, endPoint)
            }
            1002 -> {
                updateTabSelection(titleRideRouteView)
                (presenter as NavPresenter).planRideRoute(startPoint, endPoint)
            }
            1003 -> {
                updateTabSelection(titleDriveRouteView)
                (presenter as NavPresenter).planDriveRoute(startPoint, endPoint)
            }
            1004 -> {
                if (!routeType.isEmpty()) {
                    updateTabSelection(navTitleView)
                } else {
                    updateTabSelection(titleBusRouteView)
                }
                (presenter as NavPresenter).planBusRoute(startPoint, endPoint, true)
            }
        }
        // Read once here; the close button then goes either to the root or closes only this card.
        val isShowBack = arguments?.getBoolean("key_is_show_back") ?: false
        cardHelper.setCloseClickListener {
            if (isShowBack) {
                closeToRoot()
            } else {
                close()
            }
        }
    }

    /**
     * Only records the mode and marks its tab without starting a search; a mode outside 1001 to
     * 1004 is ignored.
     */
    override fun setViewMode(mode: Int) {
        when (mode) {
            1001 -> {
                navType = 1001
                updateTabSelection(titleWalkRouteView)
            }
            1002 -> {
                navType = 1002
                updateTabSelection(titleRideRouteView)
            }
            1003 -> {
                navType = 1003
                updateTabSelection(titleDriveRouteView)
            }
            1004 -> {
                navType = 1004
                if (!routeType.isEmpty()) {
                    updateTabSelection(navTitleView)
                } else {
                    updateTabSelection(titleBusRouteView)
                }
            }
        }
    }

    /**
     * The name is filled only when none was given, and the start point is replaced only when both
     * coordinates are 0.0. For example, arguments without start coordinates give (0.0, 0.0), which
     * becomes the located point.
     */
    override fun showLocation(startPoint: LatLonPoint, startName: String) {
        if (fromName.isEmpty() && startName.isNotEmpty()) {
            fromName = startName
            fromAddrText.text = fromName
        }
        if (this.startPoint.latitude == 0.0 && this.startPoint.longitude == 0.0) {
            this.startPoint = startPoint
        }
    }

    /**
     * A null result is ignored; the branch taken depends on the concrete result type.
     */
    override fun showRouteResult(routeResult: RouteResult?) {
        if (routeResult == null) return

        // An empty bus result leaves the previous list unchanged; otherwise the list is replaced
        // and the first path supplies the duration and distance.
        if (routeResult is BusRouteResult) {
            if (routeResult.paths.size > 0) {
                startPos = routeResult.startPos;
                targetPos = routeResult.targetPos;

                busPaths.clear()
                busPaths.addAll(routeResult.paths)
                busListAdapter.notifyDataSetChanged()

                durationText = UnitFormat.formatDuration(routeResult.paths.get(0).getDuration())
                var distanceText = UnitFormat.formatDistance(routeResult.paths.get(0).getDistance())
                // The bus hint plays only in mode 1004 when routeType is empty; when routeType is
                // set, openNav speaks instead.
                if (navType == 1004 && !ttsHintPlayed && routeType.isEmpty()) {
                    ttsHintPlayed = true
                    // The format arguments follow the order start name, destination, distance,
                    // duration.
                    val text = String.format(getString(R.string.nav_tts_bus_hint), fromName, toName, distanceText, durationText)
                    TtsUtil.startSpeakAlways(MainApplication.HELPER.application, text)
                }
            }
        } else if (routeResult is WalkRouteResult) {
            // Only the first walk path is used, and the map is cleared so that earlier overlays
            // disappear.
            if (routeResult.paths.size > 0) {
                val path = routeResult.paths[0]
                aMap?.clear()
                val walkRouteOverlay = WalkRouteOverlay(
                    context,
                    aMap,
                    path,
                    routeResult.startPos,
                    routeResult.targetPos
                )
                // Removing before adding keeps the overlay from being drawn twice; zoomToSpan then
                // fits the camera to the path.
                walkRouteOverlay.removeFromMap()
                walkRouteOverlay.addToMap()
                walkRouteOverlay.zoomToSpan()

                val distance = path.distance
                val duration = path.duration
                //设置路线详情
                val routeDetails: ArrayList<NavIndexView> = ArrayList()
                val nv = NavIndexView(context)
                // distanceText is used for the spoken hint, while totalLenStr fills the summary
                // view as a number and a unit.
                val distanceText = UnitFormat.formatDistance(distance)
                val totalLenStr = NavigationUtils.formatDistance(distance)
                // Fewer than two parts leaves the length on the summary blank.
                if (!totalLenStr.isEmpty() && totalLenStr.size > 1) {
                    nv.setLength(totalLenStr[0])
                    nv.setLengthUnit(totalLenStr[1])
                }
                //总时间
                val totalTime: List<Array<String>> = NavigationUtils.formatDuration(duration)
                if (!totalTime.isEmpty() && totalTime.size > 1) {
                    val numTime: Array<String> = totalTime[0]
                    val unitTime: Array<String> = totalTime[1]
                    when (numTime.size) {
                        1 -> {
                            nv.setTimeMinute(numTime[0])
                            nv.setTimeMinuteUnit(unitTime[0])
                        }
                        2 -> {
                            nv.setTimeHour(numTime[0])
                            nv.setTimeHourUnit(unitTime[0])
                            nv.setTimeMinute(numTime[1])
                            nv.setTimeMinuteUnit(unitTime[1])
                        }
                        3 -> {
                            nv.setTimeDay(numTime[0])
                            nv.setTimeDayUnit(unitTime[0])
                            nv.setTimeHour(numTime[1])
                            nv.setTimeHourUnit(unitTime[1])
                            nv.setTimeMinute(numTime[2])
                            nv.setTimeMinuteUnit(unitTime[2])
                        }
                    }
                }
                routeDetails.add(nv)
                // A single page, so the indicator below is hidden.
                val pagerAdapter: RouteViewPagerAdapter = RouteViewPagerAdapter(routeDetails)
                routeViewPager.setAdapter(pagerAdapter)
                routeIndicator.setViewPager(routeViewPager)
                routeIndicator.visibility = if (routeDetails.size > 1) View.VISIBLE else View.GONE

                routeViewPager.currentItem = 0
                // The walk hint plays once, and only in mode 1001.
                if (navType == 1001 && !ttsHintPlayed) {
                    ttsHintPlayed = true
                    val helperText = String.format(getString(R.string.nav_tts_walk_hint), fromName, toName, distanceText)
                    TtsUtil.startSpeakAlways(MainApplication.HELPER.application, helperText)
                }
            }
        } else if (routeResult is RideRouteResult) {
            // Ride results follow the walk branch, but without a spoken hint.
            if (routeResult.paths.size > 0) {
                val path = routeResult.paths[0]
                aMap?.clear()
                val rideRouteOverlay = RideRouteOverlay(
                    context,
                    aMap,
                    path,
                    routeResult.startPos,
                    routeResult.targetPos
                )
                rideRouteOverlay.removeFromMap()
                rideRouteOverlay.addToMap()
                rideRouteOverlay.zoomToSpan()

                val distance = path.distance
                val duration = path.duration
                //设置路线详情
                val routeDetails: ArrayList<NavIndexView> = ArrayList()
                val nv = NavIndexView(context)
                val totalLenStr = NavigationUtils.formatDistance(distance)
                if (!totalLenStr.isEmpty() && totalLenStr.size > 1) {
                    nv.setLength(totalLenStr[0])
                    nv.setLengthUnit(totalLenStr[1])
                }
                //总时间
                val totalTime: List<Array<String>> = NavigationUtils.formatDuration(duration)
                if (!totalTime.isEmpty() && totalTime.size > 1) {
                    val numTime: Array<String> = totalTime[0]
                    val unitTime: Array<String> = totalTime[1]
                    when (numTime.size) {
                        1 -> {
                            nv.setTimeMinute(numTime[0])
                            nv.setTimeMinuteUnit(unitTime[0])
                        }
                        2 -> {
                            nv.setTimeHour(numTime[0])
                            nv.setTimeHourUnit(unitTime[0])
                            nv.setTimeMinute(numTime[1])
                            nv.setTimeMinuteUnit(unitTime[1])
                        }
                        3 -> {
                            nv.setTimeDay(numTime[0])
                            nv.setTimeDayUnit(unitTime[0])
                            nv.setTimeHour(numTime[1])
                            nv.setTimeHourUnit(unitTime[1])
                            nv.setTimeMinute(numTime[2])
                            nv.setTimeMinuteUnit(unitTime[2])
                        }
                    }
                }
                routeDetails.add(nv)
                val pagerAdapter: RouteViewPagerAdapter = RouteViewPagerAdapter(routeDetails)
                routeViewPager.setAdapter(pagerAdapter)
                routeIndicator.setViewPager(routeViewPager)
                routeIndicator.visibility = if (routeDetails.size > 1) View.VISIBLE else View.GONE

                routeViewPager.currentItem = 0
            }
        }
    }

    /**
     * Rebuilds the drive view from the route ids in ints, looked up in AMapNavi's current paths.
     * Old overlays and map contents are dropped first, and an id with no path is skipped. Each
     * path found gets an overlay and a summary page, so overlays and pages stay equal in number.
     */
    override fun showSegments(ints: IntArray) {
        routeOverlays.clear()
        naviPaths.clear()
        if (aMap != null) {
            aMap!!.clear()
        }
        val aMapNavi: AMapNavi = AMapNavi.getInstance(MainApplication.HELPER.application)
        val paths: HashMap<Int, AMapNaviPath>? = aMapNavi.getNaviPaths()
        val routeDetails: ArrayList<NavIndexView> = ArrayList()
        if (paths != null) {
            for (i in ints.indices) {
                val value: AMapNaviPath? = paths[ints[i]]
                if (value != null) {
                    addRouteOverlay(ints[i], value)

                    val nv = NavIndexView(context)

                    //总长度
                    val totalLenStr = NavigationUtils.formatDistance(value.getAllLength().toFloat())
                    if (!totalLenStr.isEmpty() && totalLenStr.size > 1) {
                        nv.setLength(totalLenStr[0])
                        nv.setLengthUnit(totalLenStr[1])
                    }
                    //总时间
                    val totalTime: List<Array<String>> = NavigationUtils.formatDuration(value.getAllTime().toLong())
                    if (!totalTime.isEmpty() && totalTime.size > 1) {
                        val numTime: Array<String> = totalTime[0]
                        val unitTime: Array<String> = totalTime[1]
                        when (numTime.size) {
                            1 -> {
                                nv.setTimeMinute(numTime[0])
                                nv.setTimeMinuteUnit(unitTime[0])
                            }
                            2 -> {
                                nv.setTimeHour(numTime[0])
                                nv.setTimeHourUnit(unitTime[0])
                                nv.setTimeMinute(numTime[1])
                                nv.setTimeMinuteUnit(unitTime[1])
                            }
                            3 -> {
                                nv.setTimeDay(numTime[0])
                                nv.setTimeDayUnit(unitTime[0])
                                nv.setTimeHour(numTime[1])
                                nv.setTimeHourUnit(unitTime[1])
                                nv.setTimeMinute(numTime[2])
                                nv.setTimeMinuteUnit(unitTime[2])
                            }
                        }
                    }
                    routeDetails.add(nv)
                }
            }
            // The first requested id supplies durationText and, once, the drive hint, whose
            // arguments run destination, distance, start name, duration.
            if (ints.isNotEmpty()) {
                val path = paths.get(ints.get(0))
                if (path != null) {
                    val distance = UnitFormat.formatDistance(path.getAllLength().toFloat())
                    durationText = UnitFormat.formatDuration(path.getAllTime().toLong())
                    if (navType == 1003 && !ttsHintPlayed) {
                        ttsHintPlayed = true
                        val text = String.format(getString(R.string.nav_tts_drive_hint), toName, distance, fromName, durationText)
                        TtsUtil.startSpeakAlways(MainApplication.HELPER.application, text)
                    }
                }
            }
        }
        // This runs even when no paths exist, which leaves an empty pager with the indicator
        // hidden.
        val pagerAdapter: RouteViewPagerAdapter = RouteViewPagerAdapter(routeDetails)
        routeViewPager.setAdapter(pagerAdapter)
        routeIndicator.setViewPager(routeViewPager)
        routeIndicator.visibility = if (routeDetails.size > 1) View.VISIBLE else View.GONE

        routeViewPager.currentItem = 0
        // The first route starts out highlighted.
        selectRoute(0)
    }

    /**
     * Posts VoiceStopFilterEvent before launching the navigation screen with the chosen mode and
     * endpoints, then closes this card.
     */
    override fun startNavi(mode: NavPresenter.NaviMode?, fromAndTo: RouteSearch.FromAndTo?) {
        EventBus.getDefault().post(VoiceStopFilterEvent())
        startActivity(RouteNaviActivity.createIntent(activity, mode, fromAndTo))
        close()
    }

    /**
     * Prepares, but does not draw, an overlay for one route. It resets the camera tilt to flat,
     * sets custom start, end and waypoint icons and turns the traffic line off. The overlay and
     * path are then stored under the route id, and drawing is left to selectRoute.
     */
    private fun addRouteOverlay(id: Int, path: AMapNaviPath) {
        aMap?.moveCamera(CameraUpdateFactory.changeTilt(0f))
        val routeOverLay = RouteOverLay(aMap, path, context)
        routeOverLay.setTrafficLine(false) // 设置实时路况条使能状态
        routeOverLay.setStartPointBitmap(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.br_amap_start
            )
        ) // 设置自定义的起点图标
        routeOverLay.setEndPointBitmap(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.br_amap_end
            )
        ) //设置自定义的终点图标
        routeOverLay.setWayPointBitmap(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.br_amap_through
            )
        ) //设置自定义的途经点图标
        // A failure to set the width is only logged, and the overlay is still stored.
        try {
            routeOverLay.setWidth(25f) //设置路线宽度
        } catch (e: Exception) {
            e.printStackTrace()
        }

        naviPaths.put(id, path)
        routeOverlays.put(id, routeOverLay)
    }

    /**
     * Highlights one route and tells AMapNavi which route id is chosen. With several routes, every
     * other overlay is drawn in the lighter colour, and the selected one is drawn last in the
     * darker colour. The camera then moves to the selected path's bounds when it has them.
     */
    private fun selectRoute(index: Int) {
        zoomToStartEnd()

        val aMapNavi = AMapNavi.getInstance(MainApplication.HELPER.application)
        val size: Int = routeOverlays.size()
        // A single route is drawn in the selected colour and chosen directly, whatever index was
        // passed.
        if (size == 1) {
            var id = routeOverlays.keyAt(0)
            var routeOverlay: RouteOverLay = routeOverlays[id]
            routeOverlay.removeFromMap()
            routeOverlay.addToMap(
                intArrayOf(ContextCompat.getColor(context!!, R.color.color_31a0fb)),
                naviPaths.get(naviPaths.keyAt(0)).wayPointIndex
            )
            routeOverlay.zoomToSpan()

            aMapNavi.selectRouteId(id)
            return
        }

        // An out-of-range index falls back to 0. For example, keys {12, 13, 14} with index 5
        // select id 12.
        var index = index
        if (index >= size) {
            index = 0
        }
        val selectId = routeOverlays.keyAt(index)
        for (i in 0 until size) {
            val id = routeOverlays.keyAt(i)
            if (id == selectId) {
                continue
            }
            var routeOverlay: RouteOverLay = routeOverlays[id]
            routeOverlay.removeFromMap()
            routeOverlay.addToMap(
                intArrayOf(ContextCompat.getColor(context!!, R.color.color_94cfff)),
                naviPaths.get(naviPaths.keyAt(i)).wayPointIndex
            )
            routeOverlay.zoomToSpan()
        }

        val routeOverlay: RouteOverLay? = routeOverlays.get(selectId)
        if (routeOverlay != null) {
            routeOverlay.removeFromMap()
            routeOverlay.addToMap(
                intArrayOf(ContextCompat.getColor(context!!, R.color.color_31a0fb)),
                naviPaths.get(selectId).wayPointIndex
            )
            routeOverlay.zoomToSpan()
            // When the path or its bounds are null, the camera stays where zoomToSpan left it.
            routeOverlay.aMapNaviPath?.let {
                it.getBoundsForPath()?.let { bound -> moveCameraToBounds(bound) }
            }
        }

        aMapNavi.selectRouteId(selectId)
    }

    /**
     * Frames a box that contains both endpoints, with 50 pixels of padding on each side.
     */
    private fun zoomToStartEnd() {
        val startPos = LatLng(startPoint!!.latitude, startPoint!!.longitude)
        val endPos = LatLng(endPoint!!.latitude, endPoint!!.longitude)

        val bounds: LatLngBounds = LatLngBounds.Builder().include(startPos).include(endPos).build()

        moveCameraToBounds(bounds)
    }

    /**
     * Animates rather than jumps, and does nothing while the map is unavailable.
     */
    private fun moveCameraToBounds(bounds: LatLngBounds) {
        if (aMap != null) {
            aMap?.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 50, 50, 50, 50))
        }
    }

    /**
     * Builds one page per bus plan, with the line names joined as a title and a summary line
     * below. It then switches to detail mode on the tapped plan and draws it.
     */
    private fun showBusRoutes(position : Int) {
        val busRouteDetails: ArrayList<BusIndexView> = ArrayList()
        if (!busPaths.isEmpty()) {
            for (i in busPaths.indices) {
                val busIndexView = BusIndexView(context)
                val path = busPaths[i]
                val lineSequence = StringBuilder()
                // 换乘列表
                val steps = path.steps
                // A step without bus lines is a rail segment and contributes its railway
                // description instead.
                if (steps != null && !steps.isEmpty()) {
                    for (j in 0..steps.size-1) {
                        val step: BusStep = steps.get(j)
                        val buslines = step.busLines
                        if (buslines == null || buslines.isEmpty()) {
                            //换乘不是搭乘的公交车，而是搭乘的火车或者地铁
                            val railway: RouteRailwayItem? = step.railway
                            if (railway != null) {
                                //1.添加乘坐不同的交通工具间的分隔符
                                if (lineSequence.length > 0) {
                                    lineSequence.append(" > ")
                                }
                                //2.添加交通工具线路名称
                                lineSequence.append(NavigationUtils.describeRailway(railway));
                            }
                        } else {
                            buslines.let {
                                for (k in 0..it.size-1) {
                                    val busline: RouteBusLineItem = it.get(k);
                                    //1.添加同一公交车中换乘的箭头
                                    if (lineSequence.length > 0) {
                                        // Between lines listed in the same step, " / " joins lines
                                        // that isSameBusLine treats as one line, and " > " joins
                                        // the rest. For example, a step with lines A and B that
                                        // match gives "A… / B…".
                                        if (k > 0) {
                                            //换乘同一公交车，使用不同箭头
                                            val prevBusline: RouteBusLineItem = it.get(k - 1)
                                            val isSameLine: kotlin.Boolean = NavigationUtils.isSameBusLine(busline, prevBusline)
                                            lineSequence.append(if (isSameLine) " / " else " > ")
                                        } else {
                                            lineSequence.append(" > ")
                                        }
                                    }
                                    //2.添加公交车名和描述
                                    lineSequence.append(busline.busLineName).append(NavigationUtils.describeBusLine(busline))
                                }
                            }
                        }
                    }
                }
                // Builds an info line of the form "duration | distance | <walk label><walk
                // distance> | <cost label><cost><unit>".
                val duration = UnitFormat.formatDuration(path.duration)
                val distance = UnitFormat.formatDistance(path.distance)
                val getString = getString(R.string.nav_title_walk)
                val walkDistance = UnitFormat.formatDistance(path.walkDistance)
                val getCost = getString(R.string.nav_cost)
                val cost = path.cost
                val costUnit = getString(R.string.nav_cost_unit)
                busIndexView.setTitle(lineSequence.toString())
                busIndexView.setInfo("$duration | $distance | $getString$walkDistance | $getCost$cost$costUnit" )
                busRouteDetails.add(busIndexView)
            }
        }
        val pagerAdapter = RouteViewPagerAdapter(busRouteDetails)
        routeViewPager.adapter = pagerAdapter
        routeIndicator.setViewPager(routeViewPager)
        routeIndicator.visibility = if (busRouteDetails.size > 1) View.VISIBLE else View.GONE

        // The detail flag is set before the tab update, which keeps the tabs and navigate button
        // hidden in this mode.
        busDetailShown = true
        routeViewPager.currentItem = position
        updateTabSelection(navTitleView)
        drawBusRoute(position)
    }

    /**
     * An out-of-range position is ignored. Otherwise the map is cleared and only the chosen bus
     * path is drawn between the search's own start and target.
     */
    private fun drawBusRoute(position : Int) {
        if (busPaths.size <= position) {
            return
        }
        aMap?.clear()
        val busRouteOverlay = BusRouteOverlay(
            context, aMap, busPaths[position],
            startPos, targetPos
        )
        busRouteOverlay.removeFromMap()
        busRouteOverlay.addToMap()
        busRouteOverlay.zoomToSpan()
        busDetailShown = true
    }

    /**
     * Without a routeType this only shows the subtitle. Otherwise it opens the details at index
     * mode, and the first time in mode 1004 it also hides the list header and list, then shows and
     * speaks the same arrival text.
     */
    override fun openNav(mode: Int) {
        if (routeType.isEmpty()) {
            showSubtitleRes(R.string.nav_des)
            return
        }
        showBusRoutes(mode)
        if (navType == 1004 && !ttsHintPlayed) {
            ttsHintPlayed = true
            busListTopView.visibility = View.GONE
            busListRecyclerView.visibility = View.GONE
            val subtitle = String.format(getString(R.string.nav_tts_bus_bus), toName, durationText)
            showSubtitle(subtitle)
            TtsUtil.startSpeakAlways(MainApplication.HELPER.application, String
                .format(getString(R.string.nav_tts_bus_bus), toName, durationText))
        }
    }

    /**
     * Dispatches by reference identity.
     */
    override fun onClick(v: View) {
        // With a routeType the card closes. In bus detail mode the button returns to the list, and
        // otherwise it closes.
        if (v === mapBackView) {
            if (routeType.isNotEmpty()) {
                close()
                return
            }
            if (busDetailShown) {
                busDetailShown = false
                routeContainerView.visibility = View.GONE
                busListView.visibility = View.VISIBLE
            } else {
                close()
            }
        } else if (v === busListBackView) {
            close()
        } else if (v === navButton) {
            (presenter as NavPresenter).planRoute(startPoint, endPoint)
        } else if (v === titleBusRouteView || v === busListTitleBusView) {
            // Each mode tab first checks the network, and with none it only shows a toast and
            // keeps the current tab.
            if (!NetWorkUtils.isAvailable(context)) {
                ToastUtil.showNetworkErrorMsg()
                return
            }
            busDetailShown = false
            (presenter as NavPresenter).planBusRoute(startPoint, endPoint, false)
            updateTabSelection(v)
        } else if (v === titleDriveRouteView ||  v === busListTitleDriveView) {
            if (!NetWorkUtils.isAvailable(context)) {
                ToastUtil.showNetworkErrorMsg()
                return
            }
            busDetailShown = false
            (presenter as NavPresenter).planDriveRoute(startPoint, endPoint)
            updateTabSelection(v)
        } else if (v === titleWalkRouteView ||  v === busListTitleWalkView) {
            if (!NetWorkUtils.isAvailable(context)) {
                ToastUtil.showNetworkErrorMsg()
                return
            }
            busDetailShown = false
            (presenter as NavPresenter).planWalkRoute(startPoint, endPoint)
            updateTabSelection(v)
        } else if (v === titleRideRouteView ||  v === busListTitleRideView) {
            if (!NetWorkUtils.isAvailable(context)) {
                ToastUtil.showNetworkErrorMsg()
                return
            }
            busDetailShown = false
            (presenter as NavPresenter).planRideRoute(startPoint, endPoint)
            updateTabSelection(v)
        }
    }

    /**
     * The map view pauses and resumes along with the fragment.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun useEventBus(): kotlin.Boolean = true

    /**
     * 处理底部切换Tab的逻辑
     */
    private fun updateTabSelection(v: View?) {
        // Defaults: detail area shown, bus list hidden, and every tab showing its icon. The bus
        // tab shows the list and leaves detail mode, and the drive, walk and ride tabs show the
        // detail area. navTitleView enters detail mode with the bus tab marked. A null or unknown
        // view keeps the defaults and leaves busDetailShown unchanged.
        var detailViewVis = View.VISIBLE
        var titleViewVis = View.GONE

        var titleBusTextVis = View.GONE
        var titleBusIconVis = View.VISIBLE
        var titleDriveTextVis = View.GONE
        var titleDriveIconVis = View.VISIBLE
        var titleWalkTextVis = View.GONE
        var titleWalkIconVis = View.VISIBLE
        var titleRideTextVis = View.GONE
        var titleRideIconVis = View.VISIBLE
        if (v === titleBusRouteView || v === busListTitleBusView) {
            busDetailShown = false
            detailViewVis = View.GONE
            titleViewVis = View.VISIBLE
            titleBusTextVis = View.VISIBLE
            titleBusIconVis = View.GONE
        } else if (v === titleDriveRouteView ||v === busListTitleDriveView) {
            busDetailShown = false
            detailViewVis = View.VISIBLE
            titleDriveTextVis = View.VISIBLE
            titleDriveIconVis = View.GONE
        } else if (v === titleWalkRouteView || v === busListTitleWalkView) {
            busDetailShown = false
            detailViewVis = View.VISIBLE
            titleWalkTextVis = View.VISIBLE
            titleWalkIconVis = View.GONE
        } else if (v === titleRideRouteView || v === busListTitleRideView) {
            busDetailShown = false
            detailViewVis = View.VISIBLE
            titleRideTextVis = View.VISIBLE
            titleRideIconVis = View.GONE
        } else if (v === navTitleView) {
            detailViewVis = View.VISIBLE
            busDetailShown = true
            titleBusTextVis = View.VISIBLE
            titleBusIconVis = View.GONE
        }

        // Detail mode uses the shorter bottom height, since the navigate button is hidden.
        if (busDetailShown) {
            navBottomView.layoutParams.height = resources.getDimensionPixelOffset(R.dimen.x170)
        } else {
            navBottomView.layoutParams.height = resources.getDimensionPixelOffset(R.dimen.x228)
        }

        // Both views are hidden in bus detail mode.
        navTitleView.visibility = if (busDetailShown) View.GONE else View.VISIBLE
        navButton.visibility = if (busDetailShown)  View.GONE else View.VISIBLE

        routeContainerView.visibility = detailViewVis
        busListView.visibility = titleViewVis

        // Every setting is applied to both copies of the tabs, so the top row and the bus list
        // header stay in step.
        titleBusText.visibility = titleBusTextVis
        titleBusIcon.visibility = titleBusIconVis
        busListTitleBusText.visibility = titleBusTextVis
        busListTitleBusIcon.visibility = titleBusIconVis
        titleDriveText.visibility = titleDriveTextVis
        titleDriveIcon.visibility = titleDriveIconVis
        busListTitleDriveText.visibility = titleDriveTextVis
        busListTitleDriveIcon.visibility = titleDriveIconVis
        titleWalkText.visibility = titleWalkTextVis
        titleWalkIcon.visibility = titleWalkIconVis
        busListTitleWalkText.visibility = titleWalkTextVis
        busListTitleWalkIcon.visibility = titleWalkIconVis
        titleRideText.visibility = titleRideTextVis
        titleRideIcon.visibility = titleRideIconVis
        busListTitleRideText.visibility =titleRideTextVis
        busListTitleRideIcon.visibility = titleRideIconVis
    }
}
