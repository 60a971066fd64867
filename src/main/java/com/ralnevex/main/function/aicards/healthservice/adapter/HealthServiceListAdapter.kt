/*
 * Shows ItemInfo entries as tappable icons in a RecyclerView, using the same row layout,
 * item_aihealth_service, as HealthServiceAdapter. onBindViewHolder passes list[position] to
 * ViewHolder.bind. bind loads item.icon into iv_aihealth_service with br_icon_def_circular as both
 * fallback images and sets a click listener. The size of the given list decides the row count, and
 * nothing here changes the list.
 */
package com.ralnevex.main.function.aicards.healthservice.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.common.util.ImageLoader
import com.ralnevex.common.util.ViewInflater
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.bean.ItemInfo

import kotlinx.android.extensions.LayoutContainer

class HealthServiceListAdapter constructor(private val list: List<ItemInfo>,
                                       private val onClick: (Int, ItemInfo) -> Unit) :
        RecyclerView.Adapter<HealthServiceListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder =
            ViewHolder(ViewInflater.inflate(parent, R.layout.item_aihealth_service, false), onClick)

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder,
                                  position: Int) =
            holder.bind(position, list[position])

    class ViewHolder constructor(override val containerView: View,
                                 private val onClick: (Int, ItemInfo) -> Unit) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(position: Int,
                 item: ItemInfo) {

            containerView.findViewById<ImageView>(R.id.iv_aihealth_service).also {
                ImageLoader.load(it, item.icon, R.mipmap.br_icon_def_circular,R.mipmap.br_icon_def_circular)
            }
            // Each bind overwrites the previous listener, so a reused holder calls onClick with
            // the position and item from its most recent bind.
            containerView.setOnClickListener { onClick(position, item) }
        }
    }
}
