/*
 * Shows AMap bus route options as RecyclerView rows, followed by one footer row. getItemViewType
 * maps positions below list.size to route entries and position list.size to the footer, and
 * onBindViewHolder binds only the route rows. Each route row builds a title from the bus lines or
 * railways of its steps and an info line of duration, distance and walking distance. Tapping a row
 * reports its position to the click callback.
 */
package com.ralnevex.main.function.aicards.navigation.buslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.route.BusPath
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.navigation.NavigationUtils
import com.ralnevex.voice.audiofocus.UnitFormat

import kooterknife.bindView

import kotlinx.android.extensions.LayoutContainer

/**
 * clickListener receives the adapter position of the tapped route row, which is also its index in
 * list.
 */
class BusPathAdapter(
    private val list: List<BusPath>,
    private val clickListener: (Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only typeFooter is compared in onCreateViewHolder, so any other view type gets a route row.
     */
    private val typeItem = 1
    private val typeFooter = 2

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            FooterViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_downloadapp_footer,
                    parent, false
                )
            )
        } else {
            BusPathViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_nav_buslist,
                    parent, false
                ), clickListener
            )
        }

    }

    // One extra row for the footer
    override fun getItemCount(): Int {
        return list.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With an empty list the only position is 0, which equals list.size, so only the footer
        // shows.
        return if (position == list.size) {
            typeFooter
        } else {
            typeItem
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders are skipped, so list[position] is read only for positions below
        // list.size.
        if (holder is BusPathViewHolder) {
            holder.bindItem(position, list[position])
        }
    }

    class FooterViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView) {
    }

    class BusPathViewHolder(
        override val containerView: View,
        private val clickListener: (Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private val titleView: TextView by bindView(R.id.tv_buslist_title)
        private val infoView: TextView by bindView(R.id.tv_buslist_info)


        fun bindItem(position: Int, item: BusPath) {
            // Title joins the bus lines of each step, or the railway when a step has no bus line
            val sb = StringBuilder()
            item.steps?.takeIf { it.isNotEmpty() }?.let {
                for (i in it.withIndex()) {
                    val step = i.value
                    step.busLines?.takeIf { it.isNotEmpty() }?.let {
                        for (j in it.withIndex()) {
                            if (sb.isNotEmpty()) {
                                // Lines in one step for which isSameBusLine returns true are
                                // joined by " / ", and all others by " > ". The first line of a
                                // later step always gets " > " because its j.index is 0. For
                                // example, lines A and A2 in one step followed by B gives "A / A2
                                // > B".
                                val joiner = if (j.index > 0 && NavigationUtils.isSameBusLine(
                                        j.value,
                                        it[j.index - 1]
                                    )
                                ) {
                                    " / "
                                } else {
                                    " > "
                                }
                                sb.append(joiner)
                            }

                            sb.append(NavigationUtils.extractRouteName(j.value.busLineName))
                        }
                    } ?: step.railway?.let {
                        // This branch runs only when a step's busLines is null or empty, and a
                        // step with neither bus lines nor a railway adds nothing.
                        if (sb.isNotEmpty()) {
                            sb.append(" > ")
                        }
                        sb.append(NavigationUtils.describeRailway(it))
                    }
                }
            }
            // A path whose steps are null or empty gets an empty title.
            titleView.text = sb


            val info = StringBuilder()
            info.append(UnitFormat.formatDuration(item.duration))
            info.append(" | ${UnitFormat.formatDistance(item.distance)}")
            info.append(" | ${containerView.context.getString(R.string.nav_title_walk)}")
            // The walk label is followed directly by the distance, with no separator.
            info.append("${UnitFormat.formatDistance(item.walkDistance)}")

            infoView.text = info

            // The listener is reset on every bind, so a recycled row reports its current position.
            containerView.setOnClickListener {
                clickListener.invoke(position)
            }
        }
    }
}
