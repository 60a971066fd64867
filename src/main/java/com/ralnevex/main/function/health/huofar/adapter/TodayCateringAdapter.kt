/*
 * Lists food recommendations with image, name, star rating and three tag views. The adapter keeps
 * its own list, replaced wholesale by setData; each bind hands the food at that position to its
 * holder, which fills the views and sends a click on the whole card to the callback given to the
 * adapter.
 */
package com.ralnevex.main.function.health.huofar.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.ext.inflate2 as inflate
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.FoodEntity
import com.ralnevex.main.function.health.huofar.util.TextViewUtils
import com.ralnevex.main.function.health.huofar.widget.TodayCateringRatingView
import kotlinx.android.extensions.LayoutContainer
import org.jetbrains.anko.sdk25.coroutines.onClick

class TodayCateringAdapter(private val onItemClick: (FoodEntity) -> Unit) : RecyclerView.Adapter<TodayCateringAdapter.TodayCateringViewHolder>() {
    /**
     * setData adds entries into this list, so later changes to the caller's list don't affect it.
     */
    private val mData: ArrayList<FoodEntity> = ArrayList<FoodEntity>()

    class TodayCateringViewHolder(override val containerView: View, private val onItemClick: (FoodEntity) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val imageView: ImageView by kooterknife.a.a(this, R.id.image)
        private val nameView: TextView by kooterknife.a.a(this, R.id.name)
        private val ratingView: TodayCateringRatingView by kooterknife.a.a(this, R.id.rating)
        private val tab0View: TextView by kooterknife.a.a(this, R.id.tab0)
        private val tab1View: TextView by kooterknife.a.a(this, R.id.tab1)
        private val tab2View: TextView by kooterknife.a.a(this, R.id.tab2)
        // The tag views are passed to bindTexts in this order together with the food's tag names.
        private val tabViews: Array<TextView> = arrayOf(tab0View, tab1View, tab2View)

        @SuppressLint("SetTextI18n")
        fun bindFood(position: Int, food: FoodEntity) {
            // A null image URL is passed as an empty string, and the same drawable is given for
            // both placeholder arguments.
            GlideImageLoader.loadCenterCropBitmap(imageView.context, food.img ?: "",
                    R.mipmap.br_icon_def_circular_200_140, R.mipmap.br_icon_def_circular_200_140,
                    imageView)
            nameView.text = food.name
            ratingView.setRating(food.star)
            TextViewUtils.bindTexts(tabViews, food.tagNameList)
            // The click handler is replaced on every bind, so a recycled holder reports the food
            // it currently shows.
            containerView.onClick { onItemClick(food) }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): TodayCateringViewHolder {
        val view = group.inflate(R.layout.item_today_catering)
        return TodayCateringViewHolder(view, onItemClick)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Null empties the list; notifyDataSetChanged rebinds all rows without per-item animation.
     */
    fun setData(datas: List<FoodEntity>?) {
        mData.clear()
        if (datas != null) {
            mData.addAll(datas)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TodayCateringViewHolder, position: Int) {
        holder.bindFood(position, mData[position])
    }
}
