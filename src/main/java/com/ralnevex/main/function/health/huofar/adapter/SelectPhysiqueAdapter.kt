/*
 * Shows physique types as clickable cards. Binding stores each entity in its item view's tag and
 * fills the name and avatar; a click listener set once per created holder reads that tag back and
 * reports the view, the entity and the holder's adapter position to the registered callback.
 */
package com.ralnevex.main.function.health.huofar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity
import com.ralnevex.main.function.health.huofar.widget.SelectPhysiqueItemView
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder

/**
 * 选择体质适配器
 */
class SelectPhysiqueAdapter(datas: List<HuofarPhysiqueEntity>) : RecycleViewAdapter<HuofarPhysiqueEntity>(R.layout.item_select_physique_card, datas) {

    private var itemClickListener: ((View, HuofarPhysiqueEntity, Int) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, physiqueEntity: HuofarPhysiqueEntity) {
        bindPhysique(holder, physiqueEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        // The entity comes from the tag, so a click on a view with no entity tag is ignored.
        viewHolder.itemView.setOnClickListener {
            val physiqueEntity = it.tag as HuofarPhysiqueEntity?
            if (physiqueEntity != null) {
                // adapterPosition is read at click time, so it follows later moves and can be
                // RecyclerView.NO_POSITION while the item is being removed.
                itemClickListener?.invoke(it, physiqueEntity, viewHolder.adapterPosition)
            }
        }
        val view = viewHolder.itemView
        val x = view.scaleX
        return viewHolder
    }

    fun setItemClickListener(itemClickListener: (View, HuofarPhysiqueEntity, Int) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    protected fun bindPhysique(holder: BaseViewHolder, huofarPhysiqueEntity: HuofarPhysiqueEntity) {
        val itemView = holder.itemView
        // The tag is set on every bind because the click handler relies on it; name and avatar are
        // applied only when the root is a SelectPhysiqueItemView.
        itemView.tag = huofarPhysiqueEntity
        if (itemView is SelectPhysiqueItemView) {
            val selectPhysiqueItemView = itemView
            selectPhysiqueItemView.name = huofarPhysiqueEntity.name
            selectPhysiqueItemView.setAvatar(huofarPhysiqueEntity.iconRes)
        }
    }
}
