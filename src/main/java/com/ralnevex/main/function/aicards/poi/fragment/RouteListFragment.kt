/*
 * Shows a card of routes from a Parcelable ArrayList in the arguments and starts map navigation to
 * a route's destination when its row is tapped. initViews builds the list and its click handler,
 * while the title and subtitle are set in onViewReady. newInstance fills the arguments with the
 * list and description.
 */
package com.ralnevex.main.function.aicards.poi.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.MapNavigator
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.poi.adapter.RouteAdapter
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDeatailText
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData
import kooterknife.bindView

class RouteListFragment : CardFragment<HealthCheckPresenter>() {

    private val mRvList by bindView<RecyclerView>(R.id.rv_list)

    private var routeAdapter: RouteAdapter? = null

    override fun getContentLayout(): Int {
        return R.layout.view_jane_route_list
    }

    override fun initViews() {
        super.initViews()
        val bundle = arguments ?: return
        val dataEntity: ArrayList<RouteJsonData.RouteData> =
            bundle.getParcelableArrayList(KEY_OBJ)!!
        routeAdapter = RouteAdapter(dataEntity){ position, entity ->
            if (entity.route_to_latitude > 0 && entity.route_to_longitude > 0) {
                if (!MapNavigator.startNavigation(
                        activity,
                        0.0,
                        0.0,
                        null,
                        entity.route_to_latitude,
                        entity.route_to_longitude,
                        entity.to_name,
                        1000
                    )
                ) {
                    // If navigation cannot start, the one-based row number (position 0 gives 1) is
                    // posted asynchronously in the nav_poi_search text.
                    EventBusUtils.postAsync(
                        SendRecommendDeatailText(
                            String.format(
                                getString(R.string.nav_poi_search),
                                position + 1
                            )
                        )
                    )
                }
            }
        }
        mRvList.adapter = routeAdapter
        mRvList.layoutManager = LinearLayoutManager(activity)
    }

    override fun onViewReady() {
        super.onViewReady()
        // Header text is set here rather than in initViews; with no arguments this returns early,
        // so neither the title nor the subtitle is shown.
        val bundle = arguments ?: return
        showTitleRes(R.string.navigation)
        showSubtitle(bundle.getString(KEY_DESC) ?: "")
    }

    companion object {
        private const val KEY_OBJ = "key_obj"
        private const val KEY_DESC = "key_desc"

        fun newInstance(
            desc: String,
            list: ArrayList<RouteJsonData.RouteData>
        ): RouteListFragment {
            val fragment = RouteListFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(KEY_OBJ, list)
            bundle.putString(KEY_DESC, desc)
            fragment.arguments = bundle
            return fragment
        }
    }
}
