/*
 * Shows a row of 0 to 5 identical star images. setRating reuses existing image children by
 * toggling their visibility and appends new ones only when more are needed, so children are never
 * removed.
 */
package com.ralnevex.main.function.health.huofar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ralnevex.main.R
import org.jetbrains.anko.dimen

/**
 * 自定义评分布局
 */
class TodayCateringRatingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mRatingWidth = context.dimen(R.dimen.x18)
    private val mRatingHeight = context.dimen(R.dimen.x17)

    private val mRatingMargin: Int = context.dimen(R.dimen.x6)

    init {
        // The left padding equals each star's end margin, so the gap before the first star matches
        // the gaps between stars.
        setPadding(mRatingMargin, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * 设置星级
     */
    fun setRating(rating: Int?) {
        // A null or negative rating hides every star, and values above 5 show 5.
        val currentRating: Int = if (rating == null || rating < 0) {
            0
        } else if (rating > 5) {
            5
        } else {
            rating
        }

        val childCount = childCount
        for (index in 0..childCount - 1) {
            getChildAt(index).visibility = if (index < currentRating) View.VISIBLE else View.GONE
        }

        // Compares against the live child count, which grows with each add. For example, 3
        // children and rating 5 adds 2 visible stars, while 5 children and rating 2 only hides the
        // last 3.
        while (currentRating > this.childCount) {
            addRatingView()
        }
    }

    private fun addRatingView() {
        val ratingImageView = ImageView(context)
        val layoutParams = LinearLayout.LayoutParams(mRatingWidth, mRatingHeight)
        with(layoutParams) {
            // 设置结束边距
            setMarginEnd(mRatingMargin)
        }

        addView(ratingImageView, layoutParams)
        ratingImageView.setImageResource(R.mipmap.br_ic_today_catering_rating)
    }

}
