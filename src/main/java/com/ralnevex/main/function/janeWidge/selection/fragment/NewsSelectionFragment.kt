/*
 * Shows a card of news headlines offered by a voice answer and turns taps into text queries sent
 * to MainActivity. Every input comes from the Bundle built by newInstance. When the description
 * has filters, the current filter's name is shown and a dropdown lists them all. Picking a
 * different filter posts a SendRecommendDeatailText event instead of calling the activity.
 */
package com.ralnevex.main.function.janeWidge.selection.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.adapter.SelectionNewsAdapter
import com.ralnevex.main.function.aicards.callback.PositionListener
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDeatailText
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.utils.ClickUtil
import com.ralnevex.voicelib.data.BaseData
import kooterknife.bindView
import org.greenrobot.eventbus.EventBus

/**
 * News selection card (type 23, selection id 327681): the news headlines to choose from. Tapping
 * headline N asks "select N"; the detail card it leads to gets a back button. The description's
 * filters (news channels) are offered in a popup, and choosing one asks for it.
 */
class NewsSelectionFragment : CardFragment<HealthCheckPresenter>() {

    companion object {
        /**
         * The description is stored only when non-null, so initViews hides the filter views when
         * the key is missing. key_id is stored, but this class never reads it.
         */
        fun newInstance(id: Int, desc: String, list: ArrayList<String>,
                        descriptionData: BaseData.DescriptionData?): NewsSelectionFragment {
            val fragment = NewsSelectionFragment()
            val bundle = Bundle()
            bundle.putInt("key_id", id)
            bundle.putString("key_desc", desc)
            bundle.putStringArrayList("key_obj", list)
            descriptionData?.let { bundle.putParcelable("key_description", it) }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val tvType: TextView by bindView(R.id.tv_type)
    private val moreView: View by bindView(R.id.ll_more)
    private val rvList: RecyclerView by bindView(R.id.rv_list)

    override fun getContentLayout() = R.layout.fragment_query_call

    override fun initViews() {
        super.initViews()
        // With no arguments nothing is filled in, because every value comes from the Bundle.
        val args = arguments ?: return
        showTitle(getString(R.string.news))
        showSubtitle(args.getString("key_desc"))
        val options = args.getStringArrayList("key_obj") ?: arrayListOf()
        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.adapter = SelectionNewsAdapter(options, object : PositionListener {
            // position is zero-based, so the query uses position + 1. Tapping the third row sends
            // the select text formatted with 3. Nothing is sent if the host is not a MainActivity.
            override fun invoke(position: Int) {
                (activity as? MainActivity)?.submitTextQuery(getString(R.string.select_format_d, position + 1))
            }
        })
        val description: BaseData.DescriptionData? = args.getParcelable("key_description")
        val filters = description?.filters
        // With nothing to choose from, both the filter label and the more button are hidden, and
        // no listener is attached.
        if (description == null || filters.isNullOrEmpty()) {
            tvType.visibility = View.GONE
            moreView.visibility = View.GONE
            return
        }
        // An index outside the array leaves the label empty instead of throwing. Examples are
        // filter 5 with three filters, or a negative index.
        tvType.text = if (description.filter in filters.indices) filters[description.filter] else ""
        moreView.setOnClickListener {
            // On each tap that passes the check, a new popup is built from the same filters and
            // index.
            if (ClickUtil.isClick()) showFilterPopup(filters, description.filter)
        }
    }

    /**
     * The current filter is highlighted and not clickable; choosing another asks for it.
     */
    private fun showFilterPopup(filters: Array<String>, current: Int) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_selection_filters, null, false)
        val container: LinearLayout = contentView.findViewById(R.id.ll_content)
        // Builds a focusable popup sized to its content. The transparent ColorDrawable together
        // with isOutsideTouchable lets a touch outside close it.
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        // Tapping the popup's background, outside any item, also closes it.
        contentView.setOnClickListener { popupWindow.dismiss() }
        filters.forEachIndexed { position, filter ->
            val itemView = LayoutInflater.from(container.context).inflate(R.layout.view_selection_call_item, null, false)
            val tvFilter: TextView = itemView.findViewById(R.id.tv_filter_item)
            tvFilter.text = filter
            val color = if (position == current) R.color.br_color_00b6ff else R.color.br_color_646464
            tvFilter.setTextColor(ContextCompat.getColor(container.context, color))
            // Only the non-current filters get a listener, so choosing the filter already shown
            // sends nothing.
            if (position != current) {
                tvFilter.setOnClickListener {
                    popupWindow.dismiss()
                    EventBus.getDefault().post(SendRecommendDeatailText(filter))
                }
            }
            // The last row hides its divider, so a list of three filters shows two lines.
            if (position == filters.size - 1) {
                itemView.findViewById<View>(R.id.v_line).visibility = View.GONE
            }
            container.addView(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        popupWindow.showAsDropDown(moreView)
    }
}
