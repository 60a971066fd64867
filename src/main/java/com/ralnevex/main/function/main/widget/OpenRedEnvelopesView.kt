/*
 * Shows an animated red envelope popup, then reveals either a win panel or a no-win panel and lets
 * the user close, receive or share it. The constructor inflates the layout, starts the animation
 * and wires the buttons. The host then calls setValues to choose the panel and setCallBackListener
 * to receive user actions. The win status stored by setValues decides which panel the share button
 * passes to ShareHelper and which panel getShareContent turns into an image. Share outcomes come
 * back through the ShareCallback methods, which notify the listener and report the channel used.
 */
package com.ralnevex.main.function.main.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.lottie.LottieAnimationView
import com.ralnevex.main.R
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.bitmap.BitmapUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil

//开红包视图
class OpenRedEnvelopesView
/**
 * The Activity passed in must also be a FragmentActivity, because the init block casts it for
 * ShareHelper and a plain Activity throws ClassCastException.
 */
constructor(mContext: Activity) : RelativeLayout(mContext), ShareHelper.ShareCallback {

    private var mListener: Listener? = null
    private var mTvTip: TextView? = null
    private var mTvNum: TextView? = null
    private var mllRedLevel: LinearLayout? = null
    private var mllRedLevelNull: LinearLayout? = null
    private var mTvTipNull: TextView? = null
    private var mTvNumNull: TextView? = null
    private var mShareHelper: ShareHelper? = null
    // Holds the last status given to setValues; it is 0 until then, so sharing before setValues
    // uses the no-win panel.
    private var mWinStatus: Int = 0

    init {
        mShareHelper = ShareHelper.create(mContext as FragmentActivity, this)
        init()
    }

    // Only status 1 shows the win panel, with the title in mTvTip and the desc in mTvNum; any
    // other value shows the no-win panel. It only sets the chosen panel to VISIBLE and does not
    // hide the other one.
    fun setValues(winStatus: Int, winTitle: String, winDesc: String) {
        mWinStatus = winStatus
        if (mWinStatus == RED_ENVELOPES_YES) {
            mllRedLevel?.visibility = View.VISIBLE
            mTvNum?.text = winDesc
            mTvTip?.text = winTitle
        } else {
            mllRedLevelNull?.visibility = View.VISIBLE
            mTvTipNull?.text = winTitle
            mTvNumNull?.text = winDesc
        }
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_open_red_envelopes, this)
        // The empty listener makes the root clickable, so taps on the popup background are
        // consumed instead of reaching views behind it.
        findViewById<View>(R.id.rl_red_envelopes).setOnClickListener { }
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_red_envelopes)
        val rlRedCenter = findViewById<RelativeLayout>(R.id.rl_red_center)
        mllRedLevelNull = findViewById(R.id.ll_red_level_null)
        mllRedLevel = findViewById(R.id.ll_red_level)
        mTvTip = findViewById(R.id.tv_red_tip)
        mTvNum = findViewById(R.id.tv_red_num)
        mTvTipNull = findViewById(R.id.tv_fu_qi)
        mTvNumNull = findViewById(R.id.tv_red_null_tip)
        val ivClose = findViewById<View>(R.id.iv_red_close)
        val ivReceive = findViewById<View>(R.id.iv_red_receive)
        val ivShare = findViewById<View>(R.id.iv_red_share)
        // The animation is started once, at construction; when it ends, the animation view is
        // removed from layout and the centre content appears.
        if (!lottieView.isAnimating) {
            lottieView.cV()
            lottieView.playAnimation()
            // 动画结束后隐藏动画，显示红包内容
            lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    lottieView.visibility = View.GONE
                    rlRedCenter.visibility = View.VISIBLE
                }
            })
        }
        // Taps made before setCallBackListener are ignored.
        ivClose.setOnClickListener { if (null != mListener) mListener!!.close() }
        ivReceive.setOnClickListener { if (null != mListener) mListener!!.receive() }
        // Passes the panel that setValues made visible, so the shared picture matches what the
        // user sees.
        ivShare.setOnClickListener {
            if (mWinStatus == RED_ENVELOPES_YES) {
                mShareHelper?.share(mllRedLevel)
            } else {
                mShareHelper?.share(mllRedLevelNull)
            }
        }
    }

    // Without a network it shows a toast and returns null instead of a param. Otherwise it
    // captures the visible panel as a bitmap and wraps it as an image share, where status 1
    // matches RED_ENVELOPES_YES.
    override fun getShareContent(helper: ShareHelper, target: SocializeMedia): BaseShareParam? {
        if (!NetWorkUtils.isAvailable(getContext())) {
            ToastUtil.showNetworkErrorMsg()
            return null
        }
        val image = ShareParamImage()
        if (mWinStatus == 1) {
            image.setImage(ShareImage(BitmapUtil.captureViewToBitmap(mllRedLevel)))
        } else {
            image.setImage(ShareImage(BitmapUtil.captureViewToBitmap(mllRedLevelNull)))
        }
        return image
    }

    override fun onShareStart(helper: ShareHelper) {
        mListener?.startShare()
    }

    // endShare runs for every outcome, but the statistics event is sent only when statusCode is
    // 200.
    override fun onShareComplete(helper: ShareHelper, media: SocializeMedia?, statusCode: Int) {
        mListener?.endShare()
        if (statusCode == 200) {
            // 分享渠道统计：微信 0，朋友圈 2，其他 1
            val type: Int = when (media) {
                SocializeMedia.WEIXIN -> 0
                SocializeMedia.WEIXIN_MONMENT -> 2
                else -> 1
            }
            DataReporter.reportWithExtra(100172, mapOf("type" to type))
        }
    }

    companion object {
        private const val RED_ENVELOPES_YES = 1
    }

    // Dismissal needs no handling here.
    override fun onDismiss(helper: ShareHelper) {}

    fun setCallBackListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun close()

        fun receive()

        fun startShare()

        fun endShare()
    }
}
