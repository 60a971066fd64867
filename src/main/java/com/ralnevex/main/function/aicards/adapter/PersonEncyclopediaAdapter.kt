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

class PersonEncyclopediaAdapter(
    private val list: List<String>,
    private val clickCallback: PositionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        return bindItem(holder as PersonViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return newViewHolder(parent, viewType)
    }

    fun newViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder {
        return PersonViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_jane_selection_persion_encyclopedia, parent, false),
            clickCallback
        )
    }

    override fun getItemCount(): Int = list.size

    fun bindItem(holder: PersonViewHolder, position: Int) {
        holder.bind(position, list[position])
    }

    class PersonViewHolder(
        override val containerView: View,
        private val clickCallback: PositionListener
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val vLine by bind<View>(R.id.v_line)
        private val tvIndex by bind<TextView>(R.id.tv_index)
        private val tvName by bind<TextView>(R.id.tv_name)
        private val tvPeriods by bind<TextView>(R.id.tv_periods)
        private val tvPersonInfo by bind<TextView>(R.id.tv_person_info)

        fun bind(position: Int, str: String) {
            vLine.isVisible = position == 0
            tvIndex.text = (position + 1).toString() + "."
            val content = str
            if (content.indexOf("\$\$") > 0) {
                val strs = content.split("\$\$")
                tvName.text = strs[0]
                tvPersonInfo.visibility = View.VISIBLE
                if (strs.size != 6) {
                    tvPeriods.visibility = View.GONE
                    var s = ""
                    for (i in 1 until strs.size) {
                        s += strs[i] + " "
                    }
                    tvPersonInfo.text = s
                } else {
                    tvPeriods.visibility = View.VISIBLE
                    tvPeriods.text = strs[3] + "--" + strs[4]
                    tvPersonInfo.text = strs[2] + " " + strs[5] + " " + strs[1]
                }
            } else {
                tvName.text = content
                tvPeriods.visibility = View.GONE
                tvPersonInfo.visibility = View.GONE
            }
            containerView.setOnClickListener {
                clickCallback(position)
            }
        }

    }
}
