/*
 * Shows a health card web page under a custom title bar whose background fades in as the page
 * scrolls. createIntent packs the page URL, a progress-bar flag, a card id and a share id.
 * initView hides the base title bar and inflates the custom one into the page root. It then wires
 * a back button, a "who watched" button that forwards both ids to WhoWatchedMyHealthCardActivity,
 * and a scroll listener that fades the title background.
 */
package com.ralnevex.main.function.aicards.healthknowledge.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.common.base.activity.BaseWebViewActivity
import com.ralnevex.main.R
import com.ralnevex.main.common.webbridge.JsBridge
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.webview.ScrollWebView
import com.orhanobut.logger.Logger
import org.jetbrains.anko.sdk25.coroutines.onClick

class HealthCardDetailActivity: BaseWebViewActivity() {

    companion object Launcher {
        /**
         * The card_id and share_id extras set here are read back in the "who watched" click
         * handler, which falls back to -1 when an extra is absent.
         */
        fun createIntent(activity: Activity, url: String,cardid:Long,shareId:Long): Intent {
            return Intent(activity, HealthCardDetailActivity::class.java).putExtra("url", url)
                    .putExtra("isShowProgressBar", true)
                    .putExtra("card_id",cardid).putExtra("share_id",shareId)

        }
    }

    override fun initView() {
        super.initView()


        mRlTitleBar.visibility = View.GONE

        // With a non-null root, inflate attaches the layout and returns that root, so the lookups
        // below search the whole first child of the content view.
        val view = LayoutInflater.from(this).inflate(R.layout.title_health_card_detail,(findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as ViewGroup)
        view.apply {
            val ivBack = findViewById<ImageView>(R.id.iv_real_back)
            val tvWhoWatched = findViewById<TextView>(R.id.tv_who_watched)
            val rlBg = findViewById<RelativeLayout>(R.id.rl_bg)
            // The bridge adds no overrides and is exposed to page scripts under the name
            // "lotteryActivityObj".
            webView?.addJavascriptInterface(object : JsBridge(this@HealthCardDetailActivity) {

            }, "lotteryActivityObj")

            ivBack.onClick {
                finish()
            }
            tvWhoWatched.onClick {
                // The click is ignored whenever ClickUtil.isClick() returns false.
                if (!ClickUtil.isClick()) {
                    return@onClick
                }
                startActivity(WhoWatchedMyHealthCardActivity.intentFactory.createIntent(this@HealthCardDetailActivity,intent.getLongExtra("card_id",-1),intent.getLongExtra("share_id",-1)))


                DataReporter.reportFunc(100099)
            }
            (webView as ScrollWebView).setListener(object :ScrollWebView.OnScrollListener{
                var scrollY = 0
                var alpha = 0f
                var lastAlpha = 0f
                override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                    scrollY = webView?.getWebScrollY() ?:0
                    Logger.t("HealthCardDetailActivity").e("scrollY:"+scrollY)
                    // Opacity rises linearly over the first 150 px, so a scrollY of 75 gives 0.5
                    // and anything past 150 gives 1.
                    alpha = if (scrollY>150){
                        1f
                    }else{
                        scrollY/150f
                    }
                    // Skips redundant writes, for example on every scroll event once the page is
                    // past 150 px and alpha stays at 1.
                    if (alpha != lastAlpha){
                        rlBg.alpha = alpha
                        lastAlpha = alpha
                    }
                }

            })

        }


    }

    /**
     * A transparent status bar lets the custom title bar's background show through.
     */
    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isStatusBarLight(): Boolean {
        return false
    }

}
