/*
 * Shows a numbered list of bus stops in a RecyclerView, with each row giving a stop name and the
 * bus lines for that stop. The adapter reads rows from the list it is handed, and it passes each
 * row with its position to the view holder. The view holder builds the numbered title and shows or
 * hides the divider.
 */
package com.ralnevex.main.function.aicards.bus.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.bus.entity.BusEntity

import kotlinx.android.extensions.LayoutContainer

class BusAdapter(private val list: MutableList<BusEntity>) : RecyclerView.Adapter<BusAdapter.BusViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BusViewHolder, position: Int) {
        holder.bind(position, list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_jane_bus, parent, false)
        return BusViewHolder(view)
    }

    class BusViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private val vLine: View by kooterknife.a.a(this, R.id.v_line)
        private val tvTitle: TextView by kooterknife.a.a(this, R.id.tv_title)
        private val tvDesc: TextView by kooterknife.a.a(this, R.id.tv_desc)

        fun bind(position: Int, item: BusEntity) {
            // The divider is hidden on the first row, so separators appear only between rows.
            vLine.visibility = if (position == 0) View.GONE else View.VISIBLE
            val sb = StringBuilder()
            // pad the one-based number to two digits
            if (position < 9) sb.append("0")
            // The displayed number is position + 1: position 0 gives "01.", position 8 gives
            // "09.", and position 9 gives "10." with no padding.
            sb.append(position + 1)
            sb.append(".")
            sb.append(item.name)
            tvTitle.text = sb
            tvDesc.text = item.busLines
        }
    }
}
