/*
 * Builds a TV programme card: newInstance packs a description and a TVProgramData into arguments,
 * and initViews reads them back to fill the title, station name, date with weekday and the
 * programme list. The date is read as epoch milliseconds, and a non-zero highlight mask scrolls
 * the list to its first highlighted programme.
 */
package com.ralnevex.main.function.aicards.tvprogramme.fragment

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.tvprogramme.adapter.TvProgrammeAdapter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.TVJsonData
import android.os.Bundle
import java.text.SimpleDateFormat
import java.util.Date
import kooterknife.bindView

class TvProgrammeFragment : CardFragment<HealthCheckPresenter>() {

    private var adapter: TvProgrammeAdapter? = null

    override fun isMoveAnimEnabled(): Boolean = true
    override val cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    override fun getContentLayout(): Int = R.layout.fragment_tv_programe
    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.tv_programe)
        showSubtitle(arguments!!.getString("key_desc"))

        val programData: TVJsonData.TVProgramData = arguments!!.getParcelable("key_obj")
        // Both helpers take the date as a decimal string of milliseconds; formatDate lets a
        // NumberFormatException propagate, while getWeekdayName returns an empty name instead.
        val data = formatDate(programData.date.toString())
        val name = getWeekdayName(programData.date.toString())
        mTvTitle.text = programData.station_name
        mTvTime.text = data + " " + name
        if(0L!=programData.is_highlight){
            adapter = TvProgrammeAdapter(programData)
            mRvPrograme.adapter = adapter

            val layoutManager = LinearLayoutManager(activity)
            mRvPrograme.layoutManager = layoutManager

            // Offset 0 puts the highlighted row at the top edge; with is_highlight = 8 (binary
            // 1000) findHighlightIndex gives 3, so row 3 is shown first.
            layoutManager.scrollToPositionWithOffset(findHighlightIndex(programData),0)
        }else{
            adapter = TvProgrammeAdapter(programData)
            mRvPrograme.adapter = adapter

            val layoutManager = LinearLayoutManager(activity)
            mRvPrograme.layoutManager = layoutManager
        }
    }

    private fun formatDate(dateStr:String): String {
        val sdf = SimpleDateFormat(getString(R.string.tv_data))
        val date = Date(dateStr.toLong())
        val formatDate = sdf.format(date)
        return formatDate
    }

    private fun getWeekdayName(dataStr:String) :String{
        var date = Date()
        try {
            date.time = dataStr.toLong()
        }catch (e: NumberFormatException){
            return ""
        }
        // Date.day counts 0 for Sunday through 6 for Saturday in the local time zone, and each
        // branch maps one value to its weekday string.
        return when (date.day) {
            0 -> return getString(R.string.data_sun)
            1 -> return getString(R.string.data_mon)
            2 -> return getString(R.string.data_tues)
            3 -> return getString(R.string.data_wed)
            4 -> return getString(R.string.data_thur)
            5 -> return getString(R.string.data_fir)
            6 -> return getString(R.string.data_sat)
            else -> return ""
        }
    }

    // Position of the lowest set bit of the highlight mask, or 0 if none is set.
    private fun findHighlightIndex(programData:TVJsonData.TVProgramData):Int{
        var bitMask = programData.is_highlight
        if (bitMask == 0L) {
            return 0
        }
        // Only bits below the number of time entries are checked, so a mask whose set bits all lie
        // at or beyond that count also yields 0.
        val size = programData.time.size
        for (i in 0 until size) {
            // Infix calls run left to right, so this is (bitMask shr i) and 1; for mask 6 (binary
            // 110), i = 0 gives 0 and i = 1 gives 1, so 1 is returned.
            if (bitMask shr i and 1 == 1L) {
                return i
            }
        }

        return 0
    }


    private val mTvTime: TextView by bindView(R.id.tv_time)

    private val mRvPrograme: RecyclerView by bindView(R.id.rv_tv_programe)


    private val mTvTitle: TextView by bindView(R.id.tv_title)


    companion object {
        fun newInstance(desc: String, data:TVJsonData.TVProgramData): TvProgrammeFragment = TvProgrammeFragment().apply {
            arguments = Bundle().apply {
                putString("key_desc", desc)
                putParcelable("key_obj",data)
            }
        }
    }

}
