/*
 * Shows a list of ShareNameEntity rows in a RecyclerView, styling each name as selected or not,
 * and reports taps through the onClick lambda with the tapped name and its position.
 * onCreateViewHolder inflates item_knowledgecard_share and gives every holder the same callback.
 * onBindViewHolder passes the entity, its position and the last index to bind, which uses them to
 * choose the background shape and divider. Nothing here calls notify, so the caller must refresh
 * the adapter after changing selection.
 */
package com.ralnevex.main.function.aicards.healthknowledge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.entity.ShareNameEntity

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_knowledgecard_share.view.*

class ShareNameAdapter(private val list: List<ShareNameEntity>,
                       private val onClick: (String, Int) -> Unit) :
        RecyclerView.Adapter<ShareNameAdapter.ShareNameViewHolder>() {

    class ShareNameViewHolder(override val containerView: View, private val onClick: (String, Int) -> Unit):
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(entity : ShareNameEntity, position: Int, lastPosition: Int) {
            // Rounded corners depend on whether the item is alone, first, last or in between
            when {
                // A last index of 0 means a single row, so it gets all corners rounded and no
                // divider; this is checked first so a lone row is not treated as merely first.
                lastPosition == 0 -> {
                    containerView.setBackgroundResource(R.drawable.br_bg_white_16round)
                    containerView.v_bottom_line.visibility = View.GONE
                }
                position == 0 -> {
                    containerView.v_bottom_line.visibility = View.VISIBLE
                    containerView.setBackgroundResource(R.drawable.br_shape_white_top16round)
                }
                // With 3 rows the last index is 2: row 0 takes the top-rounded shape, row 1 plain
                // white and row 2 the bottom-rounded shape with no divider below.
                position == lastPosition -> {
                    containerView.v_bottom_line.visibility = View.GONE
                    containerView.setBackgroundResource(R.drawable.br_shape_white_bottom16round)
                }
                else -> {
                    containerView.v_bottom_line.visibility = View.VISIBLE
                    containerView.setBackgroundResource(android.R.color.white)
                }
            }

            containerView.tv_item_knowledgecard_share_name.text = entity.name
            // Both branches set colour and boldness because recycled holders would otherwise keep
            // the previous row's style.
            if (entity.isSelected) {
                containerView.tv_item_knowledgecard_share_name.setTextColor(ContextCompat.getColor(containerView.context, R.color.br_color_00b6ff))
                containerView.tv_item_knowledgecard_share_name.paint.isFakeBoldText = true
            } else {
                containerView.tv_item_knowledgecard_share_name.setTextColor(ContextCompat.getColor(containerView.context, R.color.br_color_323232))
                containerView.tv_item_knowledgecard_share_name.paint.isFakeBoldText = false
            }

            // The listener is replaced on every bind so a recycled holder reports its current name
            // and position.
            containerView.setOnClickListener {
                onClick.invoke(entity.name, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareNameViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int):ShareNameViewHolder = ShareNameViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_knowledgecard_share, parent, false),
                    onClick)

    override fun onBindViewHolder(holder: ShareNameViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun bindItem(holder: ShareNameViewHolder, position: Int) {
        // The last index is list.size - 1; bind only runs for existing positions, so the list is
        // not empty here.
        holder.bind(list[position], position, list.size - 1)
    }
}
