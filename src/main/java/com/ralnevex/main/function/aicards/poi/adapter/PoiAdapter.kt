/*
 * Binds a fixed list of POI entries to rows of item_jane_poi and passes row taps and distance taps
 * to two callbacks supplied by the owner. onCreateViewHolder inflates each row and hands both
 * callbacks to the holder. onBindViewHolder passes the position and list item to
 * PoiViewHolder.bind, which sets the state of every view it holds. Because rows are recycled, each
 * visibility that bind touches is set on every branch.
 */
package com.ralnevex.main.function.aicards.poi.adapter

import android.text.TextUtils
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
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData
import kooterknife.bind
import kotlinx.android.extensions.LayoutContainer

class PoiAdapter(
    private val list: List<PoiJsonData.PoiListItemData>,
    private val onItemClick: (Int, PoiJsonData.PoiListItemData) -> Unit,
    private val onItemNaviClick: (Int, PoiJsonData.PoiListItemData) -> Unit
) : RecyclerView.Adapter<PoiAdapter.PoiViewHolder>() {

    /**
     * Holds one row's views. bind must run on every reuse, because the listeners capture the
     * position and item of that call.
     */
    class PoiViewHolder(
        override val containerView: View,
        private val onItemClick: (Int, PoiJsonData.PoiListItemData) -> Unit,
        private val onItemNaviClick: (Int, PoiJsonData.PoiListItemData) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private val vLine by bind<View>(R.id.v_line)
        private val ivImg by bind<ImageView>(R.id.iv_img)
        private val tvTitle by bind<TextView>(R.id.tv_poi_title)
        private val tvDesc by bind<TextView>(R.id.tv_poi_desc)
        private val rbRating by bind<RatingBar>(R.id.rb_rating)
        private val tvRating by bind<TextView>(R.id.tv_rating)
        private val noEvaluation by bind<TextView>(R.id.tv_no_evaluation)
        private val rlContent by bind<View>(R.id.rl_content)
        private val lyDistance by bind<View>(R.id.ly_distance)
        private val tvDistance by bind<TextView>(R.id.tv_distance)

        fun bind(position: Int, item: PoiJsonData.PoiListItemData) {
            // Source 0 hides the thumbnail. Any other source shows it, and the default image is
            // loaded when pic_url is empty, so a recycled row does not keep an old picture.
            if (item.source != 0) {
                ivImg.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(item.pic_url)) {
                    GlideImageLoader.loadCenterCropBitmap(
                        containerView.context,
                        item.pic_url,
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
            } else {
                ivImg.visibility = View.GONE
            }

            // The divider is hidden on the first row only.
            vLine.visibility = if (position != 0) View.VISIBLE else View.GONE
            tvTitle.text = item.poi_title
            // regions takes precedence, and poi_snippet is used when regions is null or blank.
            if (!item.regions.isNullOrBlank()) {
                tvDesc.text = item.regions
            } else {
                tvDesc.text = item.poi_snippet
            }

            // poi_avg_rating is an integer that is halved for display, so 9 gives 4.5 on both the
            // label and the bar.
            if (item.poi_avg_rating != 0) {
                tvRating.visibility = View.VISIBLE
                rbRating.visibility = View.VISIBLE
                noEvaluation.visibility = View.GONE
                tvRating.text =
                    (item.poi_avg_rating.toFloat() / 2).toString() + containerView.context.getString(
                        R.string.rating
                    )
                rbRating.rating = (item.poi_avg_rating.toFloat() / 2)
            } else {
                // With no rating, the no-evaluation label shows only for a non-zero source, and
                // source 0 hides all three rating views.
                if (item.source != 0) {
                    tvRating.visibility = View.GONE
                    rbRating.visibility = View.GONE
                    noEvaluation.visibility = View.VISIBLE
                } else {
                    tvRating.visibility = View.GONE
                    rbRating.visibility = View.GONE
                    noEvaluation.visibility = View.GONE
                }
            }

            // A non-numeric poi_distance makes formatDistanceText return null, which the TextView
            // shows as empty text; "2560" shows "2.5km".
            tvDistance.text = formatDistanceText(item.poi_distance)

            // The listeners are replaced on each bind, so they report the position and item from
            // the latest bind.
            rlContent.setOnClickListener {
                onItemClick(position, item)
            }
            lyDistance.setOnClickListener {
                onItemNaviClick(position, item)
            }
        }
    }

    override fun onBindViewHolder(holder: PoiViewHolder, position: Int) {
        holder.bind(position, list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_jane_poi, parent, false)
        return PoiViewHolder(view, onItemClick, onItemNaviClick)
    }

    override fun getItemCount() = list.size
}
