/*
 * Shows a horizontal pager of doctor course cards, each inflated from an item layout and filled
 * with a title, doctor name, hospital and cover image. The list constructor inflates the frame,
 * finds the pager, then calls setData. setData sizes the pager and installs an adapter that reads
 * the given list directly by position. Tapping a card opens the video player screen with that
 * card's fields.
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
import androidx.viewpager.widget.ViewPager
import com.ralnevex.common.coroutine.ScopeUtils
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.R
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity
import com.ralnevex.widget.viewpager.ObjectAtPositionPagerAdapter
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk25.coroutines.onClick

class DoctorCourseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var mViewPager: ViewPager? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_doctor_course, this, true)
        mViewPager = findViewById(R.id.viewPager)
        // Keeps up to three pages on each side of the current one attached, so nearby cards are
        // not re-inflated while swiping.
        mViewPager?.offscreenPageLimit = 3
    }

    constructor(context: Context,data: MutableList<CommonSearchEntity.Data>) : this(context){
        setData(data)
    }

    fun setData(data: MutableList<CommonSearchEntity.Data>) {

        // Any count other than one, including an empty list, gets a page gap, side margins and a
        // shorter pager so neighbouring cards show at the edges; e.g. a 400 px height becomes (400
        // * 0.87).toInt() = 348. The height is scaled from its current value, so each such call
        // scales it again.
        if (data.size != 1){
            mViewPager?.pageMargin = context.dimen(R.dimen.x20)
            // The cast requires the pager's parent to give it margin layout params.
            val lp = mViewPager?.layoutParams as MarginLayoutParams
            lp.height = (lp.height * 0.87).toInt()
            lp.marginStart = context.dimen(R.dimen.x50)
            lp.marginEnd = context.dimen(R.dimen.x50)
        }

        mViewPager?.adapter = object : ObjectAtPositionPagerAdapter() {

            override fun instantiateItemObject(container: ViewGroup?, position: Int): Any {
                val view = LayoutInflater.from(context).inflate(R.layout.item_health_recommend_doctor, container, false)
                val ivImg = view.findViewById<ImageView>(R.id.iv_img)
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                val tvExpertName = view.findViewById<TextView>(R.id.tv_expert_name)
                val tvExpertHospital = view.findViewById<TextView>(R.id.tv_expert_hospital)

                // The adapter holds the list itself rather than a snapshot, and getCount reads its
                // size, so each page shows whatever the list holds at that position when it is
                // built.
                val item = data[position]
                tvTitle.text = item.title
                tvExpertName.text = item.doctorName
                tvExpertHospital.text = item.hospital
                GlideImageLoader
                        .loadBitmap(context, item.litimg, R.mipmap.br_default_expert_list, R.mipmap.br_default_expert_list, ivImg)

                // The page is added to the container and also returned as its key object, which
                // isViewFromObject and destroyItemObject depend on.
                container?.addView(view)
                view.onClick {
                    ScopeUtils.execute(this){
                        // The item's fields are passed positionally, with doctorId widened to
                        // Long; the -1 and empty-string arguments fill the remaining parameters.
                        context.startActivity(DetailPlayerActivity.createIntentFromFields(context,
                                item.videoUrl,
                                item.title,
                                item.litimg,
                                -1,
                                item.listenNum,
                                item.doctorId.toLong(),
                                item.headerImgUrl,
                                item.doctorName,
                                "",
                                -1))
                    }
                }
                return view
            }

            override fun destroyItemObject(container: ViewGroup?, position: Int, `object`: Any?) {
                // Because each page is its own key, the key object can be cast to View and
                // detached directly.
                container?.removeView(`object` as View)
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
