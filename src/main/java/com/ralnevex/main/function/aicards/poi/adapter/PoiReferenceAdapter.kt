/*
 * Shows referenced points of interest as rows in a RecyclerView, one row per list entry. The
 * adapter inflates each row from item_jane_poi_reference and passes the entry and its position to
 * the view holder. The holder fills in the title, the address and the distance, and reports a tap
 * on the row back through onItemClick with that position.
 */
package com.ralnevex.main.function.aicards.poi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.poi.formatMeters
import com.ralnevex.voicelib.data.preformatdata.PoiReferenceJsonData
import kotlinx.android.extensions.LayoutContainer

/**
 * onItemClick receives the adapter position of the tapped row, so the caller can index back into
 * the same list.
 */
class PoiReferenceAdapter(private val list: List<PoiReferenceJsonData.PoiReferenceData>, private val onItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<PoiReferenceAdapter.PoiReferenceViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiReferenceViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_jane_poi_reference, parent, false)
        return PoiReferenceViewHolder(inflate, onItemClick)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: PoiReferenceViewHolder, position: Int) {
        holder.bind(position, list[position])
    }

    class PoiReferenceViewHolder(override val containerView: View, private val onItemClick: (Int) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer{
        private val vLine: View by kooterknife.a.a(this, R.id.v_line)
        private val tvTitle: TextView by kooterknife.a.a(this, R.id.tv_poi_title)
        private val tvDesc: TextView by kooterknife.a.a(this, R.id.tv_poi_desc)
        private val tvDistance: TextView by kooterknife.a.a(this, R.id.tv_distance)

        fun bind(position: Int, item: PoiReferenceJsonData.PoiReferenceData) {
            // The divider is shown above every row except the first, so the top of the list has no
            // separator.
            vLine.visibility = if(position != 0) View.VISIBLE else View.GONE
            tvTitle.text = item.ref_name
            // A null or empty ref_address leaves the line blank instead of filling
            // address_format_s with nothing.
            tvDesc.text = if (item.ref_address.isNullOrEmpty())
                ""
            else
                containerView.context.getString(R.string.address_format_s, item.ref_address)

            tvDistance.text = formatMeters(item.ref_distance)
            // The listener is replaced on every bind, so a recycled view reports the position it
            // was last bound to.
            containerView.setOnClickListener {
                onItemClick(position)
            }
        }
    }
}
