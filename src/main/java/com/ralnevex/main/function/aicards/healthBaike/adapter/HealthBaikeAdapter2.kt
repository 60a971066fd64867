/*
 * Shows health articles in a RecyclerView list, each row with an image, a title and an optional
 * source line, and passes taps to a caller-supplied callback. onCreateViewHolder inflates the row
 * layout and gives each holder the callback. onBindViewHolder hands the position and item to
 * bindItem, which fills the row's views and sets its click listener.
 */
package com.ralnevex.main.function.aicards.healthBaike.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import kooterknife.bindView
import kotlinx.android.extensions.LayoutContainer

class HealthBaikeAdapter2(private val list: List<HealthJsonData.ArticleItemData>,
                          private val onClick: (Int, HealthJsonData.ArticleItemData) -> Unit) :
        RecyclerView.Adapter<HealthBaikeAdapter2.ArticleViewHolder>() {

    override fun onBindViewHolder(holder: ArticleViewHolder, i: Int) {
        holder.bindItem(i, list[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        return ArticleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_health_baike_info,
                parent, false), onClick)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Holds one row's views, bound lazily by id from containerView.
     */
    class ArticleViewHolder(override val containerView: View, private val onClick: (Int, HealthJsonData.ArticleItemData) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private val ivImg: ImageView by bindView(R.id.iv_img)
        private val tvTitle: TextView by bindView(R.id.tv_title)
        private val tvSource: TextView by bindView(R.id.tv_source)

        fun bindItem(i: Int, item: HealthJsonData.ArticleItemData) {
            // A null or empty imgUrl skips the network load and shows the placeholder image.
            if (!TextUtils.isEmpty(item.imgUrl)) {
                GlideImageLoader.loadCenterCropBitmap(containerView.context,
                        item.imgUrl, R.mipmap.br_icon_def_circular_200_140,
                        R.mipmap.br_icon_def_circular_200_140, ivImg)
            } else {
                GlideImageLoader.loadResource(containerView.context, R.mipmap.br_icon_def_circular_200_140, ivImg)
            }

            tvTitle.text = item.title

            // Visibility is set on both branches so that a recycled row never keeps a source from
            // an earlier item.
            if (item.source.isNullOrEmpty()) {
                tvSource.visibility = View.GONE
            } else {
                tvSource.visibility = View.VISIBLE
                tvSource.text = item.source
            }

            // The listener is replaced on each bind, so it reports the position and item from the
            // latest bind.
            containerView.setOnClickListener { onClick.invoke(i, item) }
        }
    }
}
