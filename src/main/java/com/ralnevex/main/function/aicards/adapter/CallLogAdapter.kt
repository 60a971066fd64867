/*
 * Binds a caller-owned list of call records to RecyclerView rows. onCreateViewHolder inflates
 * item_call_phone and gives each holder the shared click callback, and onBindViewHolder passes the
 * position and record to the holder's bind. getItemCount reads the list size on each call. The
 * adapter keeps the list itself rather than a copy, so changes by its owner show only after the
 * adapter is notified.
 */
package com.ralnevex.main.function.aicards.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.common.ext.inflate2
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.callback.PositionListener
import com.ralnevex.voicelib.data.preformatdata.CallJsonData

import kooterknife.bind

import kotlinx.android.extensions.LayoutContainer

/**
 * Call records: one numbered row per call, showing the contact (or the number when the contact
 * has no name) and the call time. A row tap hands its position to the callback.
 */
class CallLogAdapter(
    private val list: ArrayList<CallJsonData.CallData>,
    private val clickCallback: PositionListener
) : RecyclerView.Adapter<CallLogAdapter.CallLogViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogViewHolder {
        return CallLogViewHolder(parent.inflate2(R.layout.item_call_phone, false), clickCallback)
    }

    override fun onBindViewHolder(holder: CallLogViewHolder, position: Int) {
        holder.bind(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    class CallLogViewHolder(
        override val containerView: View,
        private val clickCallback: PositionListener
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private val tvIndex by bind<TextView>(R.id.tv_index)
        private val tvPhoneNum by bind<TextView>(R.id.tv_phone_num)
        private val ivPhoneIcon by bind<ImageView>(R.id.iv_phone_icon)
        private val ivCallPhoneIcon by bind<ImageView>(R.id.iv_call_phone_icon)
        private val ivTopLine by bind<View>(R.id.v_top_line)

        /**
         * Sets every view on each call because holders are reused across rows. The click listener
         * is replaced each time and reports the position of this bind.
         */
        fun bind(position: Int, data: CallJsonData.CallData) {
            ivPhoneIcon.isGone = true
            // Only the first row shows the top divider.
            ivTopLine.isVisible = position == 0
            // Rows are numbered from 1, so position 0 shows "1".
            tvIndex.text = (position + 1).toString()
            val who = if (data.contact_name.isNullOrEmpty()) data.contact_number else data.contact_name
            // Null parts are dropped before joining with two spaces. A record with name "Home" and
            // time "09:30" shows "Home  09:30", and a null time leaves just "Home".
            tvPhoneNum.text = listOfNotNull(who, data.time).joinToString("  ")
            ivCallPhoneIcon.setBackgroundResource(R.mipmap.br_icon_call_phone)
            containerView.setOnClickListener {
                clickCallback(position)
            }
        }
    }
}
