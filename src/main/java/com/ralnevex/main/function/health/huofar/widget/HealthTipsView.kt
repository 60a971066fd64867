/*
 * Shows a horizontal pager of health tip cards, each with an image, a title and a formatted like
 * count. The list constructor inflates the frame, finds the pager and calls setData, which sizes
 * the pager and installs an adapter reading the given list by position. Tapping a card opens the
 * health message screen for that item.
 */
package com.ralnevex.main.function.health.huofar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.R
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk25.coroutines.onClick

class HealthTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var mViewPager: ViewPager? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_health_tips, this, true)
        mViewPager = findViewById(R.id.viewPager)
        // Keeps up to three pages on each side attached while swiping.
        mViewPager?.offscreenPageLimit = 3
    }

    constructor(context: Context,data:  MutableList<CommonSearchEntity.Data>) : this(context){
        setData(data)
    }

    fun setData(data: MutableList<CommonSearchEntity.Data>) {

        // Any count but one, including zero, gets a page gap, side margins and a height scaled to
        // 87%; e.g. 300 px becomes (300 * 0.87).toInt() = 261.
        if (data.size != 1){
            mViewPager?.pageMargin = context.dimen(R.dimen.x20)
            val lp = mViewPager?.layoutParams as MarginLayoutParams
            lp.height = (lp.height * 0.87).toInt()
            lp.marginStart = context.dimen(R.dimen.x50)
            lp.marginEnd = context.dimen(R.dimen.x50)
        }

        mViewPager?.adapter = object : PagerAdapter() {

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(context).inflate(R.layout.item_health_recommend_healthtips, container, false)
                val ivImg = view.findViewById<ImageView>(R.id.iv_img)
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                val tvLikeNum = view.findViewById<TextView>(R.id.tv_like_num)

                GlideImageLoader
                        .loadBitmap(context, data[position].image, R.mipmap.br_icon_def_circular_240_160_4round, R.mipmap.br_icon_def_circular_240_160_4round, ivImg)
                tvTitle.text = data[position].title
                // likeNum is converted with toInt before being inserted into the
                // collect_support_num format string.
                tvLikeNum.text = context.resources.getString(R.string.collect_support_num, data[position].likeNum.toInt())

                container.addView(view)
                view.onClick {
                    // data[position] is read when the click happens, so the item opened is
                    // whatever the list holds at that index at that moment.
                    context.startActivity(HealthMsgItemActivity.newIntent(context,data[position]))
                }

                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Each page is returned as its own key, so the key object is the view to remove.
                container.removeView(`object` as View)
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return data.size
            }
        }

    }
}
