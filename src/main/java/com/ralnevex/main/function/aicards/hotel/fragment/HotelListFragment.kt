/*
 * Shows a card with a titled list of hotels, built from a parcelled HoteItemData and a description
 * passed in through the fragment arguments. newInstance stores both under the keys that initViews
 * and selectFragment later read, so the fragment needs to be created through it to have data.
 * initViews fills the header and the list and wires row taps to open a hotel's description page.
 * selectFragment pushes the data's sort type to the shared application helper whenever it is
 * called.
 */
package com.ralnevex.main.function.aicards.hotel.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.hotel.adapter.HotelListAdapter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.helper.NavigationHelper
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData.HoteItemData
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData.HotelListItemData
import kooterknife.bindView

class HotelListFragment : CardFragment<HealthCheckPresenter>() {
    override val cardAnim: JaneCardAnim = JaneCardAnim.DOUBT
    override fun getContentLayout(): Int
        = R.layout.view_jane_hotel_list

    companion object {
        fun newInstance(desc: String, data: HoteItemData): HotelListFragment {
            val args = Bundle().apply {
                putParcelable("key_obj", data)
                putString("key_desc", desc)
            }
            return HotelListFragment().apply { arguments = args }
        }
    }

    private var adapter: HotelListAdapter? = null
    private val mTvTitle: TextView by bindView(R.id.tv_title)
    private val mRvList: RecyclerView by bindView(R.id.rv_list)

    override fun selectFragment(selected: Boolean) {
        super.selectFragment(selected)
        // This runs on both selection and deselection, because selected is not checked. Missing
        // arguments or data leave the sort type unchanged.
        val args = arguments ?: return
        val data = args.getParcelable<HoteItemData>("key_obj") ?: return
        MainApplication.HELPER.setSortType(data.sortType)
    }

    override fun initViews() {
        super.initViews()
        val args = arguments ?: return
        // The header title is fixed, and the subtitle falls back to an empty string when no
        // description was stored.
        showTitle(getString(R.string.hotel))
        showSubtitle(args.getString("key_desc") ?: "")
        val data: HoteItemData = args.getParcelable("key_obj")
        mTvTitle.text = data.dataTitle
        // The data list is copied into a new list, so a null dataList gives an empty adapter.
        val freeList = mutableListOf<HotelListItemData>()
        data.dataList?.let { freeList.addAll(it) }
        adapter = HotelListAdapter(freeList) { pos, entity ->
            if (!entity.description_url.isNullOrEmpty()) {
                if (entity.embed == 1) {
                    activity?.let {
                        NavigationHelper.openWebActivity(it, null, entity.description_url)
                    }
                } else {
                    NavigationHelper.openInBrowser(MainApplication.HELPER.application, entity.description_url)
                }
            }
        }
        mRvList.adapter = adapter
        mRvList.layoutManager = LinearLayoutManager(activity)
    }
}
