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

class PoemAdapter(private val list: List<String>, private val clickCallback: PositionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        return bindItem(holder as PoemViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return newViewHolder(parent, viewType)
    }

    fun newViewHolder(parent: ViewGroup, viewType: Int): PoemViewHolder {
        return PoemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_jane_selection_poem, parent, false), this.clickCallback
        )
    }

    override fun getItemCount(): Int = list.size

    fun bindItem(holder: PoemViewHolder, position: Int) {
        holder.bind(position, list[position])
    }

    class PoemViewHolder(
        override val containerView: View,
        private val clickCallback: PositionListener
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val vLine by bind<View>(R.id.v_line)
        private val tvTitle by bind<TextView>(R.id.tv_title)
        private val tvAuthor by bind<TextView>(R.id.tv_author)
        fun bind(position: Int, str: String) {
            vLine.isVisible = position == 0
            val content = str
            if (content.indexOf("\$\$") > 0) {
                val strs = content.split("\$\$")
                tvTitle.text = strs[0]
                tvAuthor.text = strs[1]
            } else {
                tvTitle.text = content
                // 作者为空
                tvAuthor.text = null
            }
            containerView.setOnClickListener {
                clickCallback(position)
            }
        }

    }
}
