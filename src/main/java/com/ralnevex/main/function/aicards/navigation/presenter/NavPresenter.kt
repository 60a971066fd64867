/*
 * Plans routes between two points for a navigation view. Walk, ride and bus queries use AMap's
 * asynchronous RouteSearch, and driving routes are calculated with the AMapNavi singleton. Results
 * come back through the RouteSearch callbacks on the presenter itself and through the inner
 * RouteNaviListener, and each one pushes paths, segments or errors into the view. The fromTo field
 * holds the latest start and end pair, which the plan methods, the drive fallback and planRoute
 * all share. The listener's naviMode records the kind of route last planned, and navigateOnFailure
 * decides whether a failed bus plan turns into a drive calculation.
 */
package com.ralnevex.main.function.aicards.navigation.presenter

import android.text.TextUtils
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.LocationHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.navigation.view.NavView
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.voice.audiofocus.NaviListenerAdapter
import com.ralnevex.voice.audiofocus.RouteErrorMessages
import com.ralnevex.widget.ToastUtil
import kotlin.properties.Delegates

/**
 * The presenter is its own RouteSearch listener, registered in init, so walk, ride and bus search
 * results all arrive in the override methods below.
 */
class NavPresenter(view: NavView) : BasePresenter<Any, NavView>(view), RouteSearch.OnRouteSearchListener {

    /**
     * 路线搜索
     */
    private var routeSearch by Delegates.notNull<RouteSearch>()
    /**
     * 路径规划起点和终点
     */
    private var fromTo: RouteSearch.FromAndTo? = null
    /**
     * One listener instance is reused for AMapNavi, and its naviMode also serves as the
     * presenter's current travel mode, which planRoute reads.
     */
    private val naviListener: RouteNaviListener
    /**
     * When true, a failed bus plan (no city code or no paths) goes on to startDriveRoute, which
     * resets this flag to false.
     */
    private var navigateOnFailure: Boolean = false

    override fun onData(data: Any?) {
    }

    override fun loadData() {
    }

    override fun onError(code: Int, msg: String?) {
    }

    /**
     * Success needs the success code, a non-null result and at least one path, and then the route
     * is shown and navigation opened. Otherwise the error is shown and either a drive calculation
     * starts from the same fromTo or a toast appears.
     */
    override fun onBusRouteSearched(result: BusRouteResult?, code: Int) {
        view?.let {
            it.showNetworkError()
            if (code == AMapException.CODE_AMAP_SUCCESS && result != null && result.paths.size > 0) {
                it.showRouteResult(result)
                it.openNav()
            } else {
                it.showError(context.resources.getString(R.string.nav_bus_error_hint1))
                if (navigateOnFailure) {
                    startDriveRoute()
                } else {
                    ToastUtil.showCustomToast(R.string.nav_bus_error_hint1)
                }
            }
        }
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, code: Int) {
    }

    /**
     * Uses the same success test as the bus callback but has no fallback: any failure, including
     * an empty path list, only shows the walk error toast.
     */
    override fun onRideRouteSearched(result: RideRouteResult?, code: Int) {
        view?.let {
            it.showNetworkError()
            if (code == AMapException.CODE_AMAP_SUCCESS && result != null && result.paths.size > 0) {
                it.showRouteResult(result)
            } else {
                ToastUtil.showCustomToast(R.string.nav_walk_error_hint)
            }
        }
    }

    /**
     * Receives results from planWalkRoute and from the short-distance branch of
     * planBusRouteWithFallback.
     */
    override fun onWalkRouteSearched(result: WalkRouteResult?, code: Int) {
        view?.let {
            it.showNetworkError()
            if (code == AMapException.CODE_AMAP_SUCCESS && result != null && result.paths.size > 0) {
                it.showRouteResult(result)
            } else {
                ToastUtil.showCustomToast(R.string.nav_walk_error_hint)
            }
        }
    }

    /**
     * 开始驾车路线搜索
     *
     * @param startPoint 开始位置
     * @param endPoint   结束位置
     */
    fun planDriveRoute(startPoint: LatLonPoint, endPoint: LatLonPoint) {
        // Clears the info text, then stores the pair so that planRoute and the drive fallback
        // reuse it.
        view?.showInfo("")
        fromTo = RouteSearch.FromAndTo(startPoint, endPoint)

        // prepareNavi sets the listener's mode to DRIVE, so onCalculateRouteSuccess shows segments
        // for this calculation.
        val naviMgr = prepareNavi(NaviMode.DRIVE)
        var strategy = 0
        // If strategyConvert throws, strategy stays 0 and the calculation still runs with that
        // value.
        try {
            strategy = naviMgr.strategyConvert(true, false, false, false, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // AMapNavi takes lists of NaviLatLng, so each endpoint is copied into a one-element list,
        // and null is passed for the waypoint list.
        fromTo?.let {
            val startLst: MutableList<NaviLatLng> = ArrayList()
            startLst.add(NaviLatLng(it.from.latitude, it.from.longitude))
            val endLst: MutableList<NaviLatLng> = ArrayList()
            endLst.add(NaviLatLng(it.to.latitude, it.to.longitude))
            naviMgr.calculateDriveRoute(startLst, endLst, null, strategy)
        }
    }

    /**
     * Takes no points and relies on the fromTo already stored by the bus planners; when fromTo is
     * null only the listener setup happens.
     */
    private fun startDriveRoute() {
        // Cleared first, so one bus request triggers this fallback at most once.
        navigateOnFailure = false
        val naviMgr = prepareNavi(NaviMode.DRIVE)
        var strategy = 0
        try {
            strategy = naviMgr.strategyConvert(true, false, false, false, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        fromTo?.let {
            // View mode 1003 is posted to the UI thread because this method can be reached from
            // ThreadPool threads in the bus planners.
            CommonUtil.runOnUIThread { view?.setViewMode(1003) }
            val startLst: MutableList<NaviLatLng> = ArrayList()
            startLst.add(NaviLatLng(it.from.latitude, it.from.longitude))
            val endLst: MutableList<NaviLatLng> = ArrayList()
            endLst.add(NaviLatLng(it.to.latitude, it.to.longitude))
            naviMgr.calculateDriveRoute(startLst, endLst, null, strategy)
        }
    }

    /**
     * 开始步行路线搜索
     *
     * @param startPoint 开始位置
     * @param endPoint   结束位置
     */
    fun planWalkRoute(startPoint: LatLonPoint, endPoint: LatLonPoint) {
        view?.showInfo("")
        // The mode is set before the async query, so planRoute later starts walking navigation;
        // the result arrives in onWalkRouteSearched.
        naviListener.naviMode = NaviMode.WALK
        fromTo = RouteSearch.FromAndTo(startPoint, endPoint)
        val query = RouteSearch.WalkRouteQuery(fromTo)
        routeSearch.calculateWalkRouteAsyn(query)
    }

    /**
     * 开始骑行路线搜索
     *
     * @param startPoint 开始位置
     * @param endPoint   结束位置
     */
    fun planRideRoute(startPoint: LatLonPoint, endPoint: LatLonPoint) {
        view?.showInfo("")
        // The mode is set to RIDE before the query, and the result is handled in
        // onRideRouteSearched.
        naviListener.naviMode = NaviMode.RIDE
        fromTo = RouteSearch.FromAndTo(startPoint, endPoint)
        val query = RouteSearch.RideRouteQuery(fromTo)
        routeSearch.calculateRideRouteAsyn(query)
    }

    /**
     * 开始公交路线搜索
     *
     * @param startPoint        开始位置
     * @param endPoint          结束位置
     * @param navigateOnFailure 当搜索公交路线无结果时是否继续驾车路线
     */
    fun planBusRoute(
        startPoint: LatLonPoint,
        endPoint: LatLonPoint,
        navigateOnFailure: Boolean
    ) {
        view?.showInfo("")
        // The flag is stored before the background task starts, so onBusRouteSearched reads this
        // request's value when the search returns.
        this.navigateOnFailure = navigateOnFailure
        // The reverse geocode below is a blocking call, so the whole request runs on a pool
        // thread.
        ThreadPool.init().execute {
            fromTo = RouteSearch.FromAndTo(startPoint, endPoint)

            if (fromTo != null) {
                var cityCode: String? = null
                try {
                    // Looks up the start point's city code with a radius of 200; any exception
                    // leaves cityCode null.
                    val regeocode =
                        GeocodeSearch(context).getFromLocation(
                            RegeocodeQuery(
                                startPoint,
                                200f,
                                GeocodeSearch.AMAP
                            )
                        )
                    cityCode = regeocode.cityCode
                } catch (e: Exception) {
                }
                // The bus query is given this city code, so an empty or missing code skips the bus
                // search entirely.
                if (!TextUtils.isEmpty(cityCode)) {
                    val query =
                        RouteSearch.BusRouteQuery(fromTo, 0, cityCode, 0)
                    routeSearch.calculateBusRouteAsyn(query)
                } else {
                    // The error text is posted to the main handler because this code runs on a
                    // pool thread.
                    MainApplication.HELPER.mainHandler.post {
                        view?.showError(context.resources.getString(R.string.nav_bus_error_hint1))
                    }
                    if (navigateOnFailure) {
                        startDriveRoute()
                    } else {
                        ToastUtil.showCustomToast(R.string.nav_bus_error_hint)
                    }
                }
            }
        }
    }

    /**
     * 根据情况, 搜索公交路线或步行路线
     *
     * @param startPoint 开始位置, 当lat和lon都为0时, 起始点为当前位置
     * @param endPoint   结束位置
     */
    fun planBusRouteWithFallback(startPoint: LatLonPoint, endPoint: LatLonPoint) {
        view?.showInfo("")
        ThreadPool.init().execute(Runnable {
            var start = startPoint
            // A start of exactly 0,0 means use the latest known position. With no position, the
            // view's showNetworkError runs, a toast is shown and nothing is planned.
            if (startPoint.latitude == 0.0 && startPoint.longitude == 0.0) {
                val curLocation: LatLng? = currentLocation
                if (curLocation == null) {
                    view?.showNetworkError()
                    ToastUtil.showCustomToast(R.string.nav_error_hint)
                    return@Runnable
                }
                start = LatLonPoint(curLocation.latitude, curLocation.longitude)
            }
            fromTo = RouteSearch.FromAndTo(start, endPoint)
            // The geocode stays nullable so that a failed lookup still lets the distance check
            // proceed; regeo is a val copy that the UI lambda captures.
            var regeocode: RegeocodeAddress? = null
            try {
                regeocode =
                    GeocodeSearch(context).getFromLocation(
                        RegeocodeQuery(
                            start,
                            200f,
                            GeocodeSearch.AMAP
                        )
                    )
            } catch (e: Exception) {
            }
            val regeo = regeocode
            // The resolved address is shown only when the start came from the current location.
            if (startPoint.latitude == 0.0 && startPoint.longitude == 0.0) {
                if (regeo != null) {
                    CommonUtil.runOnUIThread {
                        view?.showLocation(
                            start,
                            regeo.formatAddress
                        )
                    }
                }
            }
            // The straight-line distance in metres picks the mode. For example, 800 gives a
            // walking search with view mode 1001, while 1500 goes on to bus planning.
            if (AMapUtils.calculateLineDistance(
                    LatLng(start.latitude, start.longitude),
                    LatLng(endPoint.latitude, endPoint.longitude)
                ) < 1000
            ) {
                naviListener.naviMode = NaviMode.WALK
                CommonUtil.runOnUIThread { view?.setViewMode(1001) }
                val query = RouteSearch.WalkRouteQuery(fromTo)
                routeSearch.calculateWalkRouteAsyn(query)
            } else {
                // Set to true here, so in this method a missing city code goes to startDriveRoute,
                // and a bus search that returns no path does too.
                navigateOnFailure = true
                var cityCode: String? = null
                if (regeo != null) {
                    cityCode = regeo.cityCode
                }
                if (TextUtils.isEmpty(cityCode)) {
                    if (navigateOnFailure) {
                        startDriveRoute()
                    } else {
                        ToastUtil.showCustomToast(R.string.nav_bus_error_hint)
                    }
                } else {
                    // View mode 1004 is set before the bus query; if the query fails,
                    // onBusRouteSearched starts the drive fallback because of the flag set above.
                    CommonUtil.runOnUIThread { view?.setViewMode(1004) }
                    val query =
                        RouteSearch.BusRouteQuery(
                            fromTo,
                            0,
                            cityCode,
                            0
                        )
                    routeSearch.calculateBusRouteAsyn(query)
                }
            }
        })
    }

    /**
     * 获取当前位置
     *
     * @return 当前位置, 无定位时为 null
     */
    private val currentLocation: LatLng?
        private get() {
            // 定位
            val locationHelper = LocationHelper.getInstance()
            // Converts the helper's latestLocation to a LatLng, or returns null when the helper
            // has none.
            val location = locationHelper.latestLocation
            return if (location != null) {
                LatLng(location.latitude, location.longitude)
            } else {
                null
            }
        }

    /**
     * 选择某位置, 获取其地址
     *
     * @param startPoint 位置坐标
     */
    fun showAddressOf(startPoint: LatLonPoint) {
        // Runs on a pool thread because the reverse geocode blocks. A 0,0 point is replaced by the
        // current location, and the method returns without output if there is none.
        ThreadPool.init().execute(Runnable {
            var startPoint = startPoint
            if (startPoint.latitude == 0.0 && startPoint.longitude == 0.0) {
                val curLocation: LatLng = currentLocation ?: return@Runnable
                startPoint = LatLonPoint(curLocation.latitude, curLocation.longitude)
            }
            // Any geocode exception is swallowed, so the view gets no address update on failure.
            try {
                val regeocode =
                    GeocodeSearch(context).getFromLocation(
                        RegeocodeQuery(
                            startPoint,
                            200f,
                            GeocodeSearch.AMAP
                        )
                    )
                val start = startPoint
                CommonUtil.runOnUIThread {
                    view?.showLocation(
                        start,
                        regeocode.formatAddress
                    )
                }
            } catch (e: Exception) {
            }
        })
    }

    /**
     * 获取导航实例, 设置导航方式并重新注册监听
     */
    private fun prepareNavi(mode: NaviMode): AMapNavi {
        // Removing the listener before adding it keeps repeated calls from stacking registrations
        // of the same listener on the shared AMapNavi instance.
        val naviMgr = AMapNavi.getInstance(context)
        naviListener.naviMode = mode
        naviMgr.removeAMapNaviListener(naviListener)
        naviMgr.addAMapNaviListener(naviListener)
        return naviMgr
    }

    /**
     * 按当前导航方式开始导航
     */
    fun planRoute(startPoint: LatLonPoint, endPoint: LatLonPoint) {
        // fromTo is filled only when no plan has been made, so after any plan call the stored pair
        // wins over these arguments.
        if (fromTo == null) {
            fromTo = RouteSearch.FromAndTo(startPoint, endPoint)
        }
        // naviMode defaults to DRIVE, so with no earlier plan the navigation starts in drive mode.
        when (naviListener.naviMode) {
            NaviMode.DRIVE -> fromTo?.let { view?.startNavi(NaviMode.DRIVE, it) }
            NaviMode.WALK -> fromTo?.let { view?.startNavi(NaviMode.WALK, it) }
            NaviMode.RIDE -> fromTo?.let { view?.startNavi(NaviMode.RIDE, it) }
        }
    }

    enum class NaviMode {
        DRIVE,
        WALK,
        RIDE
    }

    /**
     * Declared inner so that it can reach the presenter's context, view and prepareNavi.
     */
    private inner class RouteNaviListener : NaviListenerAdapter() {
        var naviMode = NaviMode.DRIVE

        override fun onInitNaviFailure() {}
        override fun onInitNaviSuccess() {}

        /**
         * Unregisters itself on failure; the next prepareNavi call adds it again.
         */
        override fun onCalculateRouteFailure(errorCode: Int) {
            AMapNavi.getInstance(context).removeAMapNaviListener(this)
            view?.showNetworkError()
            ToastUtil.showCustomToast(RouteErrorMessages.getRouteErrorMessage(errorCode))
        }

        /**
         * Only DRIVE mode passes ints to showSegments. It then calls prepareNavi, which registers
         * this listener again, and calls destroy on the returned AMapNavi instance.
         */
        override fun onCalculateRouteSuccess(ints: IntArray) {
            view?.let {
                it.showNetworkError()
                if (naviMode == NaviMode.DRIVE) {
                    it.showSegments(ints)
                    prepareNavi(naviMode).destroy()
                }
            }
        }

    }

    /**
     * routeSearch is a notNull delegate, so reading it before this assignment would throw; the
     * presenter also registers itself here as the search listener.
     */
    init {
        routeSearch = RouteSearch(context)
        routeSearch.setRouteSearchListener(this)
        naviListener = RouteNaviListener()
    }
}
