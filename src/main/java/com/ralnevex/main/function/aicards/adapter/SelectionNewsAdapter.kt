/*
 * Adapts a list of strings into numbered news rows of title and description and reports taps by
 * position. newViewHolder inflates item_jane_selection_news with the shared callback, and bindItem
 * passes each string to NewsViewHolder.bind.
 */
package com.ralnevex.main.function.aicards.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.callback.PositionListener

import kooterknife.bind

import kotlinx.android.extensions.LayoutContainer

class SelectionNewsAdapter(
    private val list: List<String>,
    private val clickCallback: PositionListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because newViewHolder creates every holder.
        return bindItem(holder as NewsViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return newViewHolder(parent, viewType)
    }

    fun newViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        return NewsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_jane_selection_news, parent, false), this.clickCallback
        )
    }

    override fun getItemCount(): Int = list.size

    fun bindItem(holder: NewsViewHolder, position: Int) {
        holder.bind(position, list[position])
    }

    class NewsViewHolder(
        override val containerView: View,
        private val clickCallback: PositionListener
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val vLine by bind<View>(R.id.v_line)
        private val tvIndex by bind<TextView>(R.id.tv_index)
        private val tvTitle by bind<TextView>(R.id.tv_title)
        private val tvDesc by bind<TextView>(R.id.tv_desc)
        fun bind(position: Int, str: String) {
            vLine.isVisible = position == 0
            // The index is one-based, so position 0 shows 1. The divider shows only on row 0.
            tvIndex.text = (position + 1).toString()
            val content = str
            if (content.indexOf("\$\$") > 0) {
                val strs = content.split("\$\$")
                // The title loses its surrounding whitespace and every line break, so a title
                // split over two lines is joined without a space.
                tvTitle.text = strs[0].trim().replace("\n", "")
                // The description is the trimmed fourth part, so "T$$a$$b$$D" shows "D", while
                // fewer than four parts give null.
                tvDesc.text = strs.takeIf { it.size >= 4 }?.get(3)?.trim()
            } else {
                tvTitle.text = content
                // The description is cleared so a recycled holder shows no stale text.
                tvDesc.text = null
            }
            // The listener is re-set on each bind, so a tap reports this row's latest position.
            containerView.setOnClickListener {
                clickCallback(position)
            }
        }
    }
}
