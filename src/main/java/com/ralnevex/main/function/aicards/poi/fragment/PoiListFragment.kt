/*
 * Shows a card that lists points of interest from a PoiItemData held in the fragment arguments,
 * and reacts to taps on each row. newInstance stores the data and a description in the arguments.
 * initViews reads them back, fills the header and builds a PoiAdapter with two click handlers, and
 * selectFragment reads the same data to apply its sort type. When map navigation returns false,
 * each handler posts a text event that names the row by its one-based number.
 */
package com.ralnevex.main.function.aicards.poi.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.MapNavigator
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.poi.adapter.PoiAdapter
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDeatailText
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.helper.NavigationHelper
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData
import kooterknife.bindView

class PoiListFragment : CardFragment<HealthCheckPresenter>() {

    private val mTvTitle by bindView<TextView>(R.id.tv_title)
    private val mRvList by bindView<RecyclerView>(R.id.rv_list)

    private var poiAdapter: PoiAdapter? = null

    override val cardAnim: JaneCardHeaderView.JaneCardAnim get() {
        return JaneCardHeaderView.JaneCardAnim.SEARCH
    }

    /**
     * Runs each time the card is selected. If the arguments hold a PoiItemData, its sortType goes
     * to the app-wide helper; otherwise only the base call runs.
     */
    override fun selectFragment(istriggerByVoice: Boolean) {
        super.selectFragment(istriggerByVoice)
        arguments?.getParcelable<PoiJsonData.PoiItemData>(KEY_OBJ)?.let {
            MainApplication.HELPER.applySortType(it.sortType)
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.view_jane_poi_list
    }

    override fun initViews() {
        super.initViews()
        // Without arguments the card keeps its base views and no adapter is created.
        val bundle = arguments ?: return
        showTitleRes(R.string.perimeter_of_life)
        showSubtitle(bundle.getString(KEY_DESC))

        // Both this and dataList below throw if null; newInstance always stores the object, but
        // not its list.
        val dataEntity: PoiJsonData.PoiItemData =
            bundle.getParcelable(KEY_OBJ)!!
        mTvTitle.text = dataEntity.dataTitle
        // Item click: open the POI page if it has a url, otherwise start navigation
        poiAdapter = PoiAdapter(dataEntity.dataList!!, { position, entity ->
            if (!entity.poi_url.isNullOrEmpty()) {
                // An embed value of 1 opens the url in the app through the hosting activity, and
                // is skipped when the fragment is detached. Any other value sends the url to a
                // browser using the application context, so no activity is needed.
                if (entity.embed == 1) {
                    activity?.let {
                        NavigationHelper.openWebActivity(
                            it,
                            entity.dianping_index,
                            entity.poi_url
                        )
                    }
                } else {
                    NavigationHelper.openInBrowser(
                        MainApplication.HELPER.application,
                        entity.poi_url
                    )
                }
            } else if (entity.poi_latitude > 0 && entity.poi_longitude > 0) {
                if (!MapNavigator.startNavigation(
                        activity,
                        0.0,
                        0.0,
                        null,
                        entity.poi_latitude,
                        entity.poi_longitude,
                        entity.poi_title,
                        1000
                    )
                ) {
                    // Shifts the zero-based position, so the first row (position 0) appears as 1
                    // in the nav_poi_search text, which is posted asynchronously.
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
        }, { position, entity ->
            // Navigation click
            if (entity.poi_latitude > 0 && entity.poi_longitude > 0) {
                // This second handler ignores the url and always tries navigation, under the same
                // coordinate check.
                if (!MapNavigator.startNavigation(
                        activity,
                        0.0,
                        0.0,
                        null,
                        entity.poi_latitude,
                        entity.poi_longitude,
                        entity.poi_title,
                        1000
                    )
                ) {
                    EventBusUtils.postAsync(
                        SendRecommendDeatailText(
                            String.format(
                                getString(R.string.nav_poi_search),
                                position + 1,
                            )
                        )
                    )
                }

            }
        })
        mRvList.adapter = poiAdapter
        mRvList.layoutManager = LinearLayoutManager(activity)
    }

    companion object {
        private const val KEY_OBJ = "key_obj"
        private const val KEY_DESC = "key_desc"

        /**
         * Data goes through arguments rather than fields, so it is still there when the system
         * recreates the fragment.
         */
        fun newInstance(
            desc: String,
            data: PoiJsonData.PoiItemData
        ): PoiListFragment {
            val fragment = PoiListFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_OBJ, data)
            bundle.putString(KEY_DESC, desc)
            fragment.arguments = bundle
            return fragment
        }
    }
}
