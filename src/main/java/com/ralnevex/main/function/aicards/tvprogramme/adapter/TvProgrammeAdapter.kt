/*
 * Lists a TV station's programmes as rows of name and time, reading the parallel name and time
 * arrays of one TVProgramData by row position.
 */
package com.ralnevex.main.function.aicards.tvprogramme.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.util.ViewInflater
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.preformatdata.TVJsonData
import kooterknife.bindView
import kotlinx.android.extensions.LayoutContainer

class TvProgrammeAdapter constructor(private val list: TVJsonData.TVProgramData): RecyclerView.Adapter<TvProgrammeAdapter.ItemViewHolder>() {
    /**
     * Each holder gets the whole data object plus its position and indexes both arrays itself.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = holder.bind(position, list)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(ViewInflater.inflate(parent, R.layout.item_tv_programe, false))
    }

    /**
     * Row count follows the name array alone, so time must hold at least as many entries or bind
     * throws an index error.
     */
    override fun getItemCount(): Int = list.name.size

    class ItemViewHolder constructor(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(position:Int, item:TVJsonData.TVProgramData){
            mItemName.text = item.name[position]
            mItemTime.text = item.time[position]
        }

        private val mItemName: TextView by bindView(R.id.tv_item_name)

        private val mItemTime: TextView by bindView(R.id.tv_item_time)
    }
}
