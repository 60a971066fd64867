/*
 * Lists the share trace of a health card: the user's own share actions and the visitors who read
 * it. getItemViewType returns 1 when an entry has sharingOperation and 2 otherwise, and
 * createItemHolder inflates the matching layout. A single holder class then fills either kind in
 * bind by checking which operation field is set. New entries are appended or prepended to the
 * list, followed by a full refresh.
 */
package com.ralnevex.main.function.aicards.healthknowledge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.common.util.TextViewUtil
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareTraceEntity

import kooterknife.bindView

/**
 * 谁看了卡片 数据适配器
 */
class WhoWatchedAdapter(

        private val mCardShareTraces: MutableList<HealthCardShareTraceEntity>

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        /**
         * Avatar corner radius in pixels, read from the application's resources when the companion
         * is initialised and reused for every visitor image.
         */
        private val mCornerRadius:Int = MainApplication.HELPER.application.resources.getDimensionPixelSize(R.dimen.x10)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both view types produce WhoWatchedViewHolder, so the cast holds for any row.
        bindItem(holder as WhoWatchedViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): WhoWatchedViewHolder {
        var itemView:View
        // 1 marks the user's own share; any other value, including 2, falls back to the visitor
        // layout.
        if(viewType == 1){
            itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_who_watched_card_myself, parent, false)
        }else{
            itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_who_watched_card_visitor, parent, false)
        }
        return WhoWatchedViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mCardShareTraces.size
    }

    override fun getItemViewType(position: Int): Int {
        var healthCardShareTraceEntity : HealthCardShareTraceEntity = mCardShareTraces.get(position);
        // Only sharingOperation is checked, so an entry with neither operation set is still typed
        // as a visitor row.
        if(healthCardShareTraceEntity.sharingOperation != null){
            return 1//自己的
        }else{
            return 2// 访客的
        }
    }

    fun bindItem(holder: WhoWatchedViewHolder, position: Int) {
        holder.bind( mCardShareTraces[position])
    }

    fun addDataAndNotify(data: List<HealthCardShareTraceEntity>) {
        mCardShareTraces.addAll(data)
        notifyDataSetChanged()
    }

    fun prependDataAndNotify(newData: List<HealthCardShareTraceEntity>) {
        // Inserts at index 0 in the batch's order and redraws all rows.
        mCardShareTraces.addAll(0, newData)
        notifyDataSetChanged()
    }

    /**
     * One holder serves both layouts. bind reads only the views of the branch it takes, and that
     * branch matches the layout getItemViewType chose for the same entry.
     */
    class WhoWatchedViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        private val tvTime: TextView by bindView(R.id.tv_time)

        private val tvShareTo: TextView by bindView(R.id.tv_share_to)

        private val ivVisitorHeadimg: ImageView by bindView(R.id.iv_visitor_headimg)

        private val tvVisitorName: TextView by bindView(R.id.tv_visitor_name)

        private val tvVisitorReadTime: TextView by bindView(R.id.tv_visitor_read_time)


        fun bind(item: HealthCardShareTraceEntity) {
            // Own-share branch: sets only the time and the operation text.
            if(item.sharingOperation != null){
                tvTime.text = item.opTime
                tvShareTo.text = item.sharingOperation.operation
            }else if(item.toSharingOperation != null){
                tvTime.text = item.opTime
                tvVisitorName.text = TextViewUtil.getDisplayText(tvVisitorName, item.toSharingOperation.nick)
                tvVisitorReadTime.text = item.toSharingOperation.operation
                // Loads the visitor avatar with corners rounded by mCornerRadius, passing
                // br_icon_def_circular for both resource arguments after the image URL.
                GlideImageLoader.loadRoundedCorners(MainApplication.HELPER.getApplication(),item.toSharingOperation.image,R.mipmap.br_icon_def_circular,R.mipmap.br_icon_def_circular,mCornerRadius,ivVisitorHeadimg)
            }
        }

    }
}
