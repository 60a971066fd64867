/*
 * Shows health knowledge cards in a RecyclerView, backed by a list that the adapter extends by
 * appending or prepending. Each row's holder fills in the title, app name, greeting and a
 * formatted view count. It picks one of six gradient backgrounds from the card's unumber. Taps on
 * the row or on its share icon go to the two constructor callbacks, along with the row position
 * and the item.
 */
package com.ralnevex.main.function.aicards.healthknowledge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.common.util.TextViewUtil
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardRecordEntity

import kooterknife.bindView

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 健康知识卡片 数据适配器
 */
class HealthCardAdapter(

        private val mCards: MutableList<HealthCardRecordEntity>
        , private val onItemClick: (Int, HealthCardRecordEntity) -> Unit
        , private val onShareClick: (Int, HealthCardRecordEntity) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds because onCreateViewHolder only ever builds HealthCardViewHolder;
        // viewType is ignored, so every row uses item_health_card.
        bindItem(holder as HealthCardViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): HealthCardViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_health_card, parent, false)
        return HealthCardViewHolder(itemView, onItemClick, onShareClick)
    }

    override fun getItemCount(): Int {
        return mCards.size
    }

    fun bindItem(holder: HealthCardViewHolder, position: Int) {
        holder.bind(position, mCards[position])
    }

    /**
     * Appends to the end of the list. notifyDataSetChanged rebinds the visible rows, which also
     * refreshes the positions captured by the click listeners.
     */
    fun addDataAndNotify(data: List<HealthCardRecordEntity>) {
        mCards.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Inserts the batch at index 0 in its own order, so each existing card shifts down by
     * newData.size. For example, prepending 3 cards moves the old first card from 0 to 3, and the
     * full rebind hands its listeners the new position.
     */
    fun prependDataAndNotify(newData: List<HealthCardRecordEntity>) {
        mCards.addAll(0, newData)
        notifyDataSetChanged()
    }

    class HealthCardViewHolder(itemView: View, private val onItemClick: (Int, HealthCardRecordEntity) -> Unit, private val onShareClick: (Int, HealthCardRecordEntity) -> Unit)
        : RecyclerView.ViewHolder(itemView) {

        private val mTvCardTitle: TextView by bindView(R.id.tv_card_title)

        private val mTvShareName: TextView by bindView(R.id.tv_share_name)

        private val mTvCardDesc: TextView by bindView(R.id.tv_card_desc)

        private val mRlContent: RelativeLayout by bindView(R.id.rl_content)

        private val mIvCardShare: ImageView by bindView(R.id.iv_card_share)

        private val mTvWatchCount: TextView by bindView(R.id.tv_watch_count)

        fun bind(position: Int, item: HealthCardRecordEntity) {
            mTvCardTitle.text = TextViewUtil.getDisplayText(mTvCardTitle, item.title)
            mTvShareName.text = TextViewUtil.getDisplayText(mTvShareName, item.appName)
            mTvCardDesc.text = TextViewUtil.getDisplayText(mTvCardDesc, item.greetings)
            // The string resource serves as a format pattern, with browseCount as its only
            // argument.
            mTvWatchCount.text = String.format(mTvWatchCount.context.getString(R.string.health_card_watch_count), item.browseCount)

            // Listeners are set again on every bind, so a recycled view reports this row's
            // position and item rather than those of the row it showed before.
            mIvCardShare.onClick {
                onShareClick.invoke(position, item)
            }

            itemView.onClick {
                onItemClick.invoke(position, item)
            }
            // Cycles through six gradients by unumber modulo 6. For example, unumber 14 gives 14 %
            // 6 = 2 and the ff947b_fe5873 gradient. A negative unumber gives a negative remainder,
            // so no branch runs and the background stays as the recycled view last had it.
            when ((item.unumber % 6).toInt()) {
                0 -> {
                    mRlContent.setBackgroundResource(R.drawable.br_gradient_color_ffc689_ff6880)
                }
                1 -> {
                    mRlContent.setBackgroundResource(R.drawable.br_gradient_color_5e9eff_7a21ff)
                }
                2 -> {
                    mRlContent.setBackgroundResource(R.drawable.br_gradient_color_ff947b_fe5873)
                }
                3 -> {
                    mRlContent.setBackgroundResource(R.drawable.br_gradient_color_ffa95c_fe655a)
                }
                4 -> {
                    mRlContent.setBackgroundResource(R.drawable.br_gradient_color_00e1af_00bcde)
                }
                5 -> {
                    mRlContent.setBackgroundResource(R.drawable.br_gradient_color_49b0ff_4669ff)
                }
            }
        }

    }
}
