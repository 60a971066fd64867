/*
 * Shows a card listing call records, with a title, a subtitle taken from the description text and
 * the label of the currently selected filter. newInstance puts the description text, the optional
 * description data and the call list into a Bundle, and initViews reads them back, so the fragment
 * must be created through newInstance. Tapping a row sends the hosting MainActivity a text query
 * that names the row's one-based number. Tapping the more view opens a popup of the description's
 * filters, and choosing a filter that is not already selected posts a SendRecommendDeatailText
 * event over EventBus instead of changing the list here.
 */
package com.ralnevex.main.function.aicards.querycall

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
import com.ralnevex.main.function.aicards.adapter.CallLogAdapter
import com.ralnevex.main.function.aicards.callback.PositionListener
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDeatailText
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.ClickUtil
import com.ralnevex.voicelib.data.BaseData
import com.ralnevex.voicelib.data.preformatdata.CallJsonData
import kooterknife.bindView
import org.greenrobot.eventbus.EventBus

class QueryCallFragment : CardFragment<HealthCheckPresenter>() {
    companion object {
        fun newInstance(
            desc: String, data: BaseData.DescriptionData?, callData: ArrayList<CallJsonData.CallData>
        ): QueryCallFragment {
            val fragment = QueryCallFragment()
            val bundle = Bundle()
            bundle.putString("key_desc", desc)
            // Description data is optional; when it is null the key is left out, so
            // getCurrentFilter returns an empty string and the popup shows no rows.
            data?.let {
                bundle.putParcelable("key_description", it)
            }
            bundle.putParcelableArrayList("key_obj", callData)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val tvType: TextView by bindView(R.id.tv_type)
    private val moreView: View by bindView(R.id.ll_more)
    private val rvList: RecyclerView by bindView(R.id.rv_list)
    override fun isMoveAnimEnabled() = true

    override val cardAnim get() = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun getContentLayout() = R.layout.fragment_query_call

    override fun initViews() {
        super.initViews()
        // The double-bang operator assumes the fragment was built by newInstance; a fragment with
        // no arguments throws here.
        val desc = arguments!!.getString("key_desc")
        showTitle(getString(R.string.call_phone))
        showSubtitle(desc)
        val callData: ArrayList<CallJsonData.CallData> = arguments!!.getParcelableArrayList("key_obj")
        adapter = CallLogAdapter(callData,
            object : PositionListener {
                // Adapter positions are zero-based, so position 0 is formatted as 1 in
                // R.string.select_format_d; if the host is not a MainActivity the tap does
                // nothing.
                override fun invoke(position: Int) {
                    (activity as? MainActivity)?.submitTextQuery(
                        getString(R.string.select_format_d, position + 1)
                    )
                }
            })
        rvList.adapter = adapter
        rvList.layoutManager = LinearLayoutManager(activity)
        tvType.text = getCurrentFilter()
        moreView.setOnClickListener {
            // The popup opens only when ClickUtil.isClick() allows the tap; the rule for rejecting
            // a tap is defined in ClickUtil.
            if (ClickUtil.isClick()) showFilterPopup()
        }
    }

    /**
     * Returns the label at index filter in filters, or an empty string when the description or the
     * list is missing or the index is past the end; for example, three filters with filter set to
     * 3 give an empty string.
     */
    private fun getCurrentFilter(): String {
        val description: BaseData.DescriptionData? =
            arguments?.getParcelable("key_description")
        description?.apply {
            if (this.filters != null && this.filters.size > this.filter) {
                return this.filters[this.filter]
            }
        }
        return ""
    }

    private fun showFilterPopup() {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.view_selection_filters, null, false)
        val linearLayout: LinearLayout = contentView.findViewById(R.id.ll_content)
        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // A transparent background together with outside touchability lets a tap outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        val fullDes: BaseData.DescriptionData? =
            arguments?.getParcelable("key_description")
        // A tap on the popup's own background, outside any row, also closes it.
        contentView.setOnClickListener(DismissOnClickListener(popupWindow))
        fullDes?.run {
            val listener = View.OnClickListener { v ->
                val content = (v as TextView).text.toString()
                popupWindow.dismiss()
                // The all-records label is replaced by the call-records text before it is posted,
                // so the event carries that phrase and not the filter label.
                if (content == getString(R.string.all_records)) {
                    EventBus.getDefault().post(SendRecommendDeatailText(getString(R.string.call_records)))

                } else {
                    EventBus.getDefault().post(SendRecommendDeatailText(content))

                }
            }
            // One row is inflated for each filter label; the row at index filter stays highlighted
            // and gets no click listener, so picking the current filter again does nothing.
            this.filters?.forEachIndexed { position, it ->
                val itemView = LayoutInflater.from(linearLayout.context)
                    .inflate(R.layout.view_selection_call_item, null, false)
                val tvTextView: TextView = itemView.findViewById(R.id.tv_filter_item)
                tvTextView.text = it
                var color = R.color.br_color_00b6ff

                if (position != this.filter) {
                    color = R.color.br_color_646464
                    tvTextView.setOnClickListener(listener)
                }
                tvTextView.setTextColor(
                    ContextCompat.getColor(
                        linearLayout.context,
                        color
                    )
                )
                // The last row hides its divider so that no line trails below the list.
                if (position == this.filters.size - 1) {
                    val line: View = itemView.findViewById(R.id.v_line)
                    line.visibility = View.GONE
                }
                linearLayout.addView(
                    itemView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
        // The popup is anchored below the more view, and all rows are added before it is shown.
        popupWindow.showAsDropDown(moreView)
    }

    /**
     * Assigned in initViews and handed to rvList; nothing else in this fragment reads it.
     */
    private var adapter: CallLogAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Closes the given popup on any click; it is attached to the popup's root view.
     */
    private class DismissOnClickListener constructor(window: PopupWindow) :
        View.OnClickListener {
        private val window: PopupWindow = window

        override fun onClick(v: View?) {
            window.dismiss()
        }

    }
}
