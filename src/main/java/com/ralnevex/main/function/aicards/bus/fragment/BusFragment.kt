/*
 * Shows a card that lists bus stops with the lines serving each stop. newInstance packs a
 * description and a list of BusData into the fragment arguments, and initViews reads them back.
 * initViews turns each BusData into a BusEntity by joining its non-empty bus_name entries with
 * slashes. It then gives the resulting list to a BusAdapter on a linear RecyclerView. When there
 * are no arguments, neither the subtitle nor any rows are set.
 */
package com.ralnevex.main.function.aicards.bus.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.bus.adapter.BusAdapter
import com.ralnevex.main.function.aicards.bus.entity.BusEntity
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.voicelib.data.preformatdata.BusJsonData

class BusFragment : CardFragment<HealthCheckPresenter>() {

    private var adapter: BusAdapter? = null

    override fun getContentLayout(): Int {
        return R.layout.view_jane_bus
    }

    override fun initViews() {
        super.initViews()

        showTitleRes(R.string.bus)

        val list: MutableList<BusEntity> = mutableListOf()
        arguments?.let {

            showSubtitle(it.getString(KEY_DESCRIPTION))
            val obj = it.getParcelableArrayList<BusJsonData.BusData>(KEY_OBJ)

            // Each BusData becomes one row, and the rows keep their incoming order, which also
            // fixes their displayed numbers.
            for (bus in obj) {
                //线路名称
                val sb = StringBuilder()
                val busName = bus.bus_name
                // A null bus_name leaves the lines text empty; empty entries are skipped, so ["1",
                // "", "22"] becomes "1/22" with no doubled slashes.
                if (busName != null) {
                    for (str in busName) {
                        if (str.isNotEmpty()) {
                            // The slash goes only before the second and later names, so there is
                            // none at the start.
                            if (sb.isNotEmpty()) {
                                sb.append("/")
                            }
                            sb.append(str)
                        }
                    }
                }
                val busEntity = BusEntity(bus.stop_name, sb.toString())
                list.add(busEntity)
            }

        }

        adapter = BusAdapter(list)
        rvList.adapter = adapter
        // LinearLayoutManager with no orientation given stacks the rows vertically.
        rvList.layoutManager = LinearLayoutManager(activity)
    }

    private val rvList: RecyclerView by kooterknife.a.a(this, R.id.rv_list)

    companion object Factory {

        private const val KEY_DESCRIPTION = "key_desc"
        private const val KEY_OBJ = "key_obj"

        // initViews reads both keys back, so a BusFragment built without this factory has no
        // subtitle and an empty list.
        fun newInstance(desc: String, list: ArrayList<BusJsonData.BusData>): BusFragment {
            return BusFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(KEY_OBJ, list)
                    putString(KEY_DESCRIPTION, desc)
                }
            }
        }
    }
}
