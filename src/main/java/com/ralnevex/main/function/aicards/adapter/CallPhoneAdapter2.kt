/*
 * Adapts a list of strings into numbered RecyclerView rows and reports taps by position.
 * onCreateViewHolder goes through newViewHolder, which inflates item_call_phone and gives each
 * CallPhoneViewHolder the shared callback and type. onBindViewHolder then passes the string at
 * that position to the holder's bind.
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

import kooterknife.bind

import kotlinx.android.extensions.LayoutContainer

class CallPhoneAdapter2(
    private val list: ArrayList<String>,
    private val clickCallback: PositionListener,
    private val type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder comes from newViewHolder.
        return bindItem(holder as CallPhoneViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return newViewHolder(parent, viewType)
    }

    fun newViewHolder(parent: ViewGroup, viewType: Int): CallPhoneViewHolder {
        return CallPhoneViewHolder(
            parent.inflate2(R.layout.item_call_phone, false), clickCallback, type
        )
    }

    override fun getItemCount(): Int = list.size

    fun bindItem(holder: CallPhoneViewHolder, position: Int) {
        holder.bind(position, list[position])
    }

    class CallPhoneViewHolder(
        override val containerView: View,
        private val clickCallback: PositionListener,
        private val type: Int
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {


        private val tvIndex by bind<TextView>(R.id.tv_index)
        private val tvPhoneNum by bind<TextView>(R.id.tv_phone_num)
        private val ivPhoneIcon by bind<ImageView>(R.id.iv_phone_icon)
        private val ivCallPhoneIcon by bind<ImageView>(R.id.iv_call_phone_icon)
        private val ivTopLine by bind<View>(R.id.v_top_line)

        fun bind(position: Int, str: String) {
            // Each view state is set on every bind because recycled holders keep the previous
            // row's state, and the top line shows only on row 0.
            ivPhoneIcon.isGone = true
            ivTopLine.isVisible = position == 0
            tvIndex.text = (position + 1).toString()
            val content = str
            // The separator counts only after the first character, so "x$$y" shows "y", while "x"
            // or "$$y" is shown whole.
            if (content.indexOf("\$\$") > 0) {
                val strs = content.split("\$\$")
                tvPhoneNum.text = strs[1]
            } else {
                tvPhoneNum.text = content
            }
            // Type 131073 gets the SMS icon and 65537 the call-phone icon. Any other value sets no
            // background here.
            if (type == 131073) {
                ivCallPhoneIcon.setBackgroundResource(R.mipmap.br_icon_sms)
            } else if (type == 65537) {
                ivCallPhoneIcon.setBackgroundResource(R.mipmap.br_icon_call_phone)
            }
            // The listener is replaced on each bind, so a tap reports the position this row was
            // last bound at.
            containerView.setOnClickListener {
                clickCallback(position)
            }
        }

    }
}
