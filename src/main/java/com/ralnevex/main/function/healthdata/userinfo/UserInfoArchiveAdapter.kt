/*
 * Lists archive questions in a RecyclerView. Each row shows a title and, only when its Data is the
 * current item, a TagFlowLayout of its answer options. Each bind clears the old listeners,
 * installs a fresh TagAdapter and selection limit, then sets a select listener that passes the row
 * position, tag position and row Data to the onClick lambda from the constructor. Row id 5 keeps
 * its option with id 0 apart from the others. Other rows, except id 6, pass clicks on only when
 * ClickUtil.isClick() returns true.
 */
package com.ralnevex.main.function.healthdata.userinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.flowlayout.FlowLayout
import com.ralnevex.main.R
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.flowlayout.TagAdapter
import com.ralnevex.widget.flowlayout.TagFlowLayout
import com.ralnevex.widget.pickwidget.bean.Data
import kotlinx.android.extensions.LayoutContainer

class UserInfoArchiveAdapter(private val list: List<Data>, private val onClick: (Int, Int, Data) -> Unit) :
    RecyclerView.Adapter<UserInfoArchiveAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_userinfoarchive_select, parent, false), onClick)

    override fun getItemCount(): Int = list.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, list[position])
    }

    class ViewHolder(override val containerView: View, private val onClick: (Int, Int, Data) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * id is the adapter position passed from onBindViewHolder, not data.id.
         */
        fun bind(id: Int, data: Data) {
            containerView.findViewById<TextView>(R.id.tv_item_userinfoarchive_title)!!.text = data.data
            val del = data.isCurrentItem
            if (!del) {
                containerView.findViewById<TagFlowLayout>(R.id.tfl_item_userinfoarchive)!!.visibility=View.GONE
            } else {
                containerView.findViewById<TagFlowLayout>(R.id.tfl_item_userinfoarchive)!!.visibility=View.VISIBLE
            }
            // Holders are recycled, so listeners from a previous row are cleared before the new
            // adapter is set; otherwise they could fire with the old row's data.
            containerView.findViewById<TagFlowLayout>(R.id.tfl_item_userinfoarchive)!!.setOnSelectListener(null)
            containerView.findViewById<TagFlowLayout>(R.id.tfl_item_userinfoarchive)!!.setOnTagClickListener(null)
            containerView.findViewById<TagFlowLayout>(R.id.tfl_item_userinfoarchive)!!.adapter = object :
                TagAdapter<Data>(data.items) {
                override fun getView(parent: FlowLayout, position: Int, t: Data): View {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.tab_userinfo_options, parent, false) as TextView
                    view.text = t.data
                    return view
                }
            }

            // 100 acts as the limit for multi-select rows; single-select rows allow one tag.
            containerView.findViewById<TagFlowLayout>(R.id.tfl_item_userinfoarchive)!!.setMaxSelectCount(if (data.isMultiSelect) 100 else 1)
            // selectPos stays -1 unless the row has id 5, non-null items and an option with id 0;
            // for example, options with ids [3, 0, 4] give 1.
            var selectPos = -1
            if (data.id == 5 && data.items != null) {
                for (i in data.items.indices) {
                    if (data.items[i].id == 0) {
                        selectPos = i
                        break
                    }
                }
            }
            // The listener captures this val, which fixes the index of the id-0 option for this
            // bind.
            val selectPosrecord = selectPos
            containerView.findViewById<TagFlowLayout>(R.id.tfl_item_userinfoarchive)!!.setOnSelectListener(object :
                TagFlowLayout.OnSelectListener {
                override fun onSelected(selectPosSet: MutableSet<Int>?, position: Int) {
                    if (data.id == 5 && selectPosrecord >= 0 && selectPosSet != null) {
                        // An emptied set is refilled with the id-0 option, so row 5 keeps a
                        // choice, and callChildOnClick is invoked on that tag.
                        if (selectPosSet.size == 0) {
                            selectPosSet.add(selectPosrecord)
                            containerView.findViewById<TagFlowLayout>(R.id.tfl_item_userinfoarchive)!!
                                .callChildOnClick(selectPosrecord)
                        } else {
                            // Picking the id-0 option drops every other index. With that option at
                            // 0 and a set of {0, 2, 3}, indices 2 and 3 get callChildOnClick and
                            // are removed, leaving {0}.
                            if (position == selectPosrecord) {
                                if (selectPosSet.contains(position)) {
                                    val it = selectPosSet.iterator()
                                    while (it.hasNext()) {
                                        val item = it.next()!!
                                        if (item != selectPosrecord) {
                                            containerView.findViewById<TagFlowLayout>(R.id.tfl_item_userinfoarchive)!!
                                                .callChildOnClick(item)

                                            it.remove()
                                        }
                                    }
                                }
                            } else {
                                // Picking any other option while the id-0 option is in the set
                                // calls callChildOnClick on that tag; the set itself is not edited
                                // here.
                                if (selectPosSet.contains(selectPosrecord)) {
                                    containerView.findViewById<TagFlowLayout>(R.id.tfl_item_userinfoarchive)!!
                                        .callChildOnClick(selectPosrecord)
                                }
                            }
                        }
                    } else {
                        // Rows that do not take the row-5 path above return early when
                        // ClickUtil.isClick() is false. Row id 6 always reaches the callback.
                        if (data.id != 6 && !ClickUtil.isClick()) return
                    }

                    // Reached by every row-5 path and by any other row that passed the check
                    // above.
                    onClick.invoke(id, position, data)
                }
            })

        }
    }
}
