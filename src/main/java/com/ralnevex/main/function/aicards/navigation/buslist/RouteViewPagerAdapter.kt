/*
 * Pages are the caller's own view instances, each returned as its page key; this adapter neither
 * creates nor caches views.
 */
package com.ralnevex.main.function.aicards.navigation.buslist

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per route summary view, in list order.
 */
class RouteViewPagerAdapter(private val views: ArrayList<out View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        // A view can have only one parent, so addView throws if this view is still attached
        // elsewhere.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
