/*
 * Declares the callbacks a navigation screen exposes: starting navigation with a mode and
 * endpoints, and showing a located point, route results or segments. It also covers switching view
 * mode and opening navigation, where the type defaults to 0.
 */
package com.ralnevex.main.function.aicards.navigation.view

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteResult
import com.amap.api.services.route.RouteSearch
import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.aicards.navigation.presenter.NavPresenter

interface NavView : BaseView {
    fun startNavi(
        mode: NavPresenter.NaviMode?,
        fromAndTo: RouteSearch.FromAndTo?
    )


    fun showLocation(point: LatLonPoint, title: String)

    fun showRouteResult(result: RouteResult?)

    fun showSegments(segments: IntArray)


    fun setViewMode(mode: Int)
    fun openNav(type: Int = 0)

}
