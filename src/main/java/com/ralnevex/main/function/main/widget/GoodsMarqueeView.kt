/*
 * Shows a single scrolling marquee line with an optional icon, filled from
 * MarqueeHelper.consumeMarquee. During creation it inflates its layout, shows the first entry, and
 * registers a callback through which MarqueeTextView passes a string back into updateMarquee,
 * which then asks MarqueeHelper for the next entry. Clicking the container or the icon checks
 * connectivity, reports a function code and opens OperateActivity with the stored url. Both the
 * isShowIcon setter and updateMarquee recompute the icon's visibility, because it depends on the
 * flag and on the current entry's url together.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralnevex.common.util.ConnectionChecker
import com.ralnevex.common.util.ImageLoader
import com.ralnevex.common.util.ViewInflater
import com.ralnevex.main.R
import com.ralnevex.main.function.main.activity.OperateActivity
import com.ralnevex.main.function.main.helper.MarqueeHelper
import com.ralnevex.statistics.DataReporter
import com.ralnevex.widget.ToastUtil
import kooterknife.bindView
import org.jetbrains.anko.dimen

/**
 * 商品跑马灯文本控件
 */
class GoodsMarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    var isShowIcon = false
        set(value) {
            // The icon still stays hidden while mUrl is null or empty, but the margin below
            // follows the flag alone, either x116 (room for the icon) or x10.
            field = value
            mIcon.visibility = if (shouldShowIcon()) View.VISIBLE else View.GONE

            val layoutParams = mMarquee.layoutParams as FrameLayout.LayoutParams
            layoutParams.leftMargin = if (value)
                context.dimen(R.dimen.x116) else context.dimen(R.dimen.x10)
            // Assigning the params back makes the view request a layout, so the new margin takes
            // effect.
            mMarquee.layoutParams = layoutParams

            mMarquee.setWithInitMargin(value)
        }

    /**
     * These views are looked up lazily by id, so they can only be used after the layout has been
     * inflated in init.
     */
    private val mMarquee: MarqueeTextView by bindView(R.id.marquee)
    private val mIcon: ImageView by bindView(R.id.icon)
    private val mMarqueeContainer: FrameLayout by bindView(R.id.marqueeContainer)

    ///点击跳转的地址
    private var mUrl: String? = null

    init {
        // Clears any children first, so the inflated layout ends up as the only content.
        removeAllViews()
        ViewInflater.inflate(this, R.layout.view_goods_marquee, true)

        mMarquee.setCallback {
            updateMarquee(it)
        }
        // Passes null because there is no previous content on the first fill.
        updateMarquee()

        mMarqueeContainer.setOnClickListener {
            // The container and the icon report different function codes but open the same url.
            onClick(context, 100118)
        }
        mIcon.setOnClickListener {
            onClick(context, 100117)
        }
    }

    private fun shouldShowIcon() = isShowIcon && !mUrl.isNullOrEmpty()

    private fun onClick(context: Context, func: Int) {
        // When offline, only the toast is shown: nothing is reported and nothing is opened.
        if (!ConnectionChecker.isConnected(context)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        DataReporter.reportFunc(func)
        // When mUrl is null, the click is still reported but nothing opens.
        mUrl?.let { context.startActivity(OperateActivity.IntentFactory.buildTitleIntent(context, it)) }
    }

    fun updateMarquee(lastContent: String? = null) {
        val marqueeInfo = MarqueeHelper.consumeMarquee(lastContent)
        if (marqueeInfo != null) {
            ImageLoader.load(mIcon, marqueeInfo.img ?: "",
                    R.mipmap.br_ic_marquee, R.mipmap.br_ic_marquee)
            mUrl = marqueeInfo.url
            mIcon.visibility = if (shouldShowIcon()) View.VISIBLE else View.GONE
            // An empty content hides the text container, but the icon may still be shown if it has
            // a url.
            mMarqueeContainer.visibility = if (marqueeInfo.content.isNullOrEmpty()) View.GONE else View.VISIBLE
            mMarquee.setMarqueeText(marqueeInfo.content)
        } else {
            // When there is no entry, mUrl keeps its previous value, so a later isShowIcon change
            // can still show the icon.
            mIcon.visibility = View.GONE
            mMarqueeContainer.visibility = View.GONE
        }
    }
}
