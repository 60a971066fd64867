/*
 * Renders a list of hotel entries in a RecyclerView, one row for each item of the list given at
 * construction. onCreateViewHolder inflates each row and hands it the click callback, and
 * onBindViewHolder passes the position and item to HotelViewHolder.bind. bind loads the image,
 * fills the name and address, and shows the rating and price only when they convert to usable
 * numbers. Tapping a row reports its bound position and item back through the callback.
 */
package com.ralnevex.main.function.aicards.hotel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.poi.formatDistanceText
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData
import kooterknife.bindView
import kotlinx.android.extensions.LayoutContainer

class HotelListAdapter(
    private val list: List<HotelJsonData.HotelListItemData>,
    private val onItemClick: (pos: Int, entity: HotelJsonData.HotelListItemData) -> Unit
) : RecyclerView.Adapter<HotelListAdapter.HotelViewHolder>() {
    /**
     * The same holder is reused for different items, so bind sets visibility as well as content,
     * and a recycled row does not keep the previous item's state.
     */
    class HotelViewHolder(override val containerView: View, private val onItemClick: (pos: Int, entity: HotelJsonData.HotelListItemData) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val vLine: View by bindView(R.id.v_line)
        private val ivImg: ImageView by bindView(R.id.iv_img)
        private val tvTitle: TextView by bindView(R.id.tv_title)
        private val tvAddress: TextView by bindView(R.id.tv_address)
        private val rbRating: RatingBar by bindView(R.id.rb_rating)
        private val lyPrice: View by bindView(R.id.ly_price)
        private val tvPrice: TextView by bindView(R.id.tv_price)
        private val tvDistance: TextView by bindView(R.id.tv_distance)

        fun bind(position: Int, item: HotelJsonData.HotelListItemData) {
            // A null or empty image loads the default placeholder instead, so a recycled row shows
            // the placeholder rather than the previous hotel's picture.
            if (item.image?.isNotEmpty() == true) {
                GlideImageLoader.loadCenterCropBitmap(
                    containerView.context,
                    item.image,
                    R.mipmap.br_icon_def_circular_200_140,
                    R.mipmap.br_icon_def_circular_200_140,
                    ivImg
                )
            } else {
                GlideImageLoader.loadResource(
                    containerView.context,
                    R.mipmap.br_icon_def_circular_200_140,
                    ivImg
                )
            }
            // The divider line is hidden only on the first row.
            vLine.visibility = if (position == 0) View.GONE else View.VISIBLE
            tvTitle.text = item.name
            tvAddress.text = item.address
            // The rating is truncated to a whole number and then halved for the bar, e.g. "9.6"
            // gives 9 and then 4.5 stars. A null or unparsable value becomes 0, which hides the
            // bar.
            val rating = if (item.ctrip_rating != null) try {
                item.ctrip_rating.toFloat().toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            } else 0
            if (rating != 0) {
                rbRating.visibility = View.VISIBLE
                rbRating.rating = rating / 2f
            } else rbRating.visibility = View.GONE
            // Both bounds must convert and be positive. If floor_price converts but max_price
            // throws, maxPrice stays 0 and the price block is hidden. Values are truncated, so
            // 299.9 shows as 299.
            var minPrice = 0
            var maxPrice = 0
            try {
                minPrice = item.floor_price.toFloat().toInt()
                maxPrice = item.max_price.toFloat().toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (minPrice > 0 && maxPrice > 0) {
                lyPrice.visibility = View.VISIBLE
                tvPrice.text = "$minPrice - $maxPrice"
            } else lyPrice.visibility = View.GONE
            val distance = item.distance
            tvDistance.text = formatDistanceText(distance)
            // The listener captures the position from this bind call, not the holder's current
            // adapter position.
            containerView.setOnClickListener { onItemClick.invoke(position, item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotelViewHolder {
        return HotelViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_jane_hotel, parent, false),
            onItemClick
        )
    }

    override fun getItemCount(): Int = list.size
    override fun onBindViewHolder(holder: HotelViewHolder, position: Int) {
        holder.bind(position, list[position])
    }
}
