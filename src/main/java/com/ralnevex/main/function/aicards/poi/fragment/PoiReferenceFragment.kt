/*
 * Shows a card listing reference entries from a Parcelable ArrayList in the arguments; tapping an
 * entry submits a text query that selects it by number. newInstance stores the list and
 * description, and initViews reads them back to set the header and build the adapter.
 */
package com.ralnevex.main.function.aicards.poi.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.poi.adapter.PoiReferenceAdapter
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.PoiReferenceJsonData
import kooterknife.bindView

class PoiReferenceFragment : CardFragment<HealthCheckPresenter>() {

    private val mRvList by bindView<RecyclerView>(R.id.rv_list)

    private var poiReferenceAdapter: PoiReferenceAdapter? = null

    override val cardAnim: JaneCardHeaderView.JaneCardAnim get() {
        return JaneCardHeaderView.JaneCardAnim.SEARCH
    }

    override fun getContentLayout(): Int {
        return R.layout.view_jane_poi_reference
    }

    override fun initViews() {
        super.initViews()
        val bundle = arguments ?: return
        showTitleRes(R.string.perimeter_of_life)
        // A missing description becomes an empty subtitle instead of null.
        showSubtitle(bundle.getString(KEY_DESC) ?: "")
        val dataEntity: ArrayList<PoiReferenceJsonData.PoiReferenceData> =
            bundle.getParcelableArrayList(KEY_OBJ)!!
        poiReferenceAdapter = PoiReferenceAdapter(dataEntity) {
            val activity = activity
            // The query is sent only when the host is MainActivity; under any other host, or when
            // detached, the tap is ignored. The zero-based index is shifted, so index 2 becomes 3
            // in the select_format_d text.
            if (activity is MainActivity) {
                activity.submitTextQuery(getString(R.string.select_format_d, it + 1))
            }
        }
        mRvList.adapter = poiReferenceAdapter
        mRvList.layoutManager = LinearLayoutManager(activity)
    }

    companion object {
        private const val KEY_OBJ = "key_obj"
        private const val KEY_DESC = "key_desc"

        fun newInstance(
            desc: String,
            list: ArrayList<PoiReferenceJsonData.PoiReferenceData>
        ): PoiReferenceFragment {
            val fragment = PoiReferenceFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(KEY_OBJ, list)
            bundle.putString(KEY_DESC, desc)
            fragment.arguments = bundle
            return fragment
        }
    }
}
