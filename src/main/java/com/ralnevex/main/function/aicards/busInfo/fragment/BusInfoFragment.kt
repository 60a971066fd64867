/*
 * Shows the details card for one bus line: start and end stations, first and last bus times,
 * mileage, and the first two stop names. It also has a row that opens the line on a map.
 * newInstance stores a content title, a description and a BusInfoData in the arguments.
 * onViewReady reads the title and data back and fills the text views. A tap on the map row either
 * starts a map card for the first BusLineItem or shows an error toast.
 */
package com.ralnevex.main.function.aicards.busInfo.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.services.busline.BusLineItem
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.navigation.fragment.MapCardFragment
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.BusInfoJsonData
import com.ralnevex.voicelib.utils.CustomToast

import org.jetbrains.anko.sdk25.coroutines.onClick

class BusInfoFragment : CardFragment<HealthCheckPresenter>() {

    /**
     * The card header plays the SEARCH animation.
     */
    override val cardAnim: JaneCardHeaderView.JaneCardAnim
        get() = JaneCardHeaderView.JaneCardAnim.SEARCH

    override fun getContentLayout() = R.layout.view_bus_info

    @SuppressLint("SetTextI18n")
    override fun onViewReady() {
        super.onViewReady()

        showTitleRes(R.string.bus)
        val contentTitle = arguments?.getString(KEY_CONTENT_TITLE) ?: ""
        // The heading is the content title followed by the detail string; if no title was stored,
        // only the detail string shows.
        tvTitle.text = contentTitle + getString(R.string.detail)
        val subTitle = getString(R.string.following_results_are_found_for_you)
        showSubtitle(subTitle)

        // This is a var set inside a lambda, so Kotlin cannot smart-cast it later; that is why the
        // click handler needs the !! reads.
        var obj: BusInfoJsonData.BusInfoData? = null
        arguments?.let {
            obj = it.getParcelable(KEY_OBJ)
        }

        // Only element 0 of each list is shown; if no data was stored, the text views keep
        // whatever the layout gives them.
        obj?.let {
            tvStart.text = getString(R.string.departure_station) + it.bus_start[0]
            tvEnd.text = getString(R.string.terminal_station) + it.bus_end[0]
            // Early bus, last bus and mileage are joined on one line, with four spaces between the
            // parts.
            tvTime.text = getString(R.string.businfo_early_bus) + it.early_bus[0] + "    " +
                    getString(R.string.businfo_last_bus) + it.last_bus[0] + "    " +
                    it.mileage[0]
            tvStartInfo.text = getString(R.string.departure) + it.bus_start[0]
            tvStartInfoContent.text = it.stop_names[0]
            tvEndInfo.text = getString(R.string.terminal) + it.bus_end[0]
            // The end-stop text uses index 1 when there is more than one stop name and index 0
            // otherwise; with ["A", "B", "C"] the start shows A and the end shows B.
            tvEndInfoContent.text = it.stop_names[if (it.stop_names.size != 1) 1 else 0]
        }

        llMap.onClick {
            // The map opens only when data exists and holds at least one BusLineItem; in every
            // other case the bus_error toast is shown.
            if (obj != null && obj!!.bus_line_items != null && obj!!.bus_line_items.isNotEmpty()){
                val busItem : BusLineItem = obj!!.bus_line_items[0]
                startFragment(MapCardFragment.newBusLineInstance(busItem), false)
            }
            else{
                CustomToast.makeToast(context, getString(R.string.bus_error))
            }
        }
    }

    private val tvStartInfo: TextView by kooterknife.a.a(this, R.id.tv_start_info)
    private val tvStartInfoContent: TextView by kooterknife.a.a(this, R.id.tv_start_info_content)
    private val tvEndInfo: TextView by kooterknife.a.a(this, R.id.tv_end_info)
    private val tvEndInfoContent: TextView by kooterknife.a.a(this, R.id.tv_end_info_content)

    private val llMap : LinearLayout by kooterknife.a.a(this, R.id.ll_map)

    private val tvStart: TextView by kooterknife.a.a(this, R.id.tv_start)
    private val tvEnd: TextView by kooterknife.a.a(this, R.id.tv_end)
    private val tvTime: TextView by kooterknife.a.a(this, R.id.tv_time)
    private val tvTitle: TextView by kooterknife.a.a(this, R.id.tv_title)

    companion object Factory {

        private const val KEY_CONTENT_TITLE = "key_content_title"
        private const val KEY_DESCRIPTION = "key_desc"
        private const val KEY_OBJ = "key_obj"

        // contentTitle and data are read back in onViewReady.
        fun newInstance(desc: String, contentTitle: String, data: BusInfoJsonData.BusInfoData): BusInfoFragment {
            return BusInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_CONTENT_TITLE, contentTitle)
                    putString(KEY_DESCRIPTION, desc)
                    putParcelable(KEY_OBJ, data)
                }
            }
        }
    }
}
