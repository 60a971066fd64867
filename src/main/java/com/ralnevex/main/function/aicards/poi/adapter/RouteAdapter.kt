/*
 * Shows route entries as numbered rows in a RecyclerView. Each row is inflated from
 * item_jane_route, and the view holder does the rest. It writes a two-digit index before the
 * destination name, prefers the address over the way for the second line, and formats the
 * distance. Only a tap on the distance area is reported, and the callback gets both the position
 * and the entry.
 */
package com.ralnevex.main.function.aicards.poi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.poi.formatDistanceText
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData
import kotlinx.android.extensions.LayoutContainer

/**
 * onItemNaviClick receives the row position and the bound RouteData, so the caller does not need
 * to look the entry up in the list again.
 */
class RouteAdapter(
    private val list: List<RouteJsonData.RouteData>,
    private val onItemNaviClick: (Int, RouteJsonData.RouteData) -> Unit
) :
    RecyclerView.Adapter<RouteAdapter.RouteViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_jane_route, parent, false)
        return RouteViewHolder(inflate, onItemNaviClick)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
        holder.bind(position, list[position])
    }

    class RouteViewHolder(
        override val containerView: View,
        private val onItemNaviClick: (Int, RouteJsonData.RouteData) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer{
        private val vLine: View by kooterknife.a.a(this, R.id.v_line)
        private val tvTitle: TextView by kooterknife.a.a(this, R.id.tv_poi_title)
        private val tvDesc: TextView by kooterknife.a.a(this, R.id.tv_poi_desc)
        private val lyDistance: View by kooterknife.a.a(this, R.id.ly_distance)
        private val tvDistance: TextView by kooterknife.a.a(this, R.id.tv_distance)

        fun bind(position: Int, item: RouteJsonData.RouteData) {
            // The divider is hidden on the first row only, so separators appear between rows and
            // not above the list.
            vLine.visibility = if(position != 0) View.VISIBLE else View.GONE
            tvTitle.text = StringBuilder().let {
                // Pad the 1-based index to two digits
                if (position < 9) {
                    it.append("0")
                }
                it.append(position + 1)
                it.append(".")
                it.append(item.to_name)
                it
            }

            // An address wins over a way when both are present. If both are null or empty, the
            // description is blank.
            tvDesc.text = when {
                !item.address.isNullOrEmpty() -> containerView.context.getString(
                    R.string.address_format_s,
                    item.address
                )
                !item.way.isNullOrEmpty() -> containerView.context.getString(
                    R.string.way_format_s,
                    item.way
                )
                else -> ""
            }

            tvDistance.text = formatDistanceText(item.distance)
            // Only the distance area is clickable, not the whole row. The listener is set again on
            // each bind, so it carries this bind's position and item.
            lyDistance.setOnClickListener {
                onItemNaviClick(position, item)
            }
        }
    }
}
