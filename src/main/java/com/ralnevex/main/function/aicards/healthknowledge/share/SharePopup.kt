/*
 * Keeps at most one full-screen popup that plays a Lottie end animation and closes itself when the
 * animation finishes. show clears any earlier popup, inflates the layout, attaches the end
 * listener and displays the window at the top of the activity. playEndAnimation does nothing until
 * show has set animationView. The end listener calls dismiss, which releases every stored
 * reference.
 */
package com.ralnevex.main.function.aicards.healthknowledge.share

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.ralnevex.lottie.LottieAnimationView
import com.ralnevex.main.R
import com.ralnevex.utils.device.ScreenUtil

@SuppressLint("StaticFieldLeak")
object SharePopup {
    /**
     * These singleton fields hold the activity and views between calls and are all cleared by
     * dismiss.
     */
    private var activity: Activity? = null
    private var popupWindow: PopupWindow? = null//结束动画的弹窗
    private var animationView: LottieAnimationView? = null

    fun show(context: Activity) {
        // Because dismiss nulls popupWindow, the check below always passes and a fresh popup is
        // built on every call.
        dismiss()
        activity = context
        if (popupWindow == null) {
            val root = LayoutInflater.from(context).inflate(R.layout.pop_knowledgecard_share_endanim, null, false)
            //结束动画控件
            animationView = root.findViewById<View>(R.id.lav_knowledgecardshare_end) as LottieAnimationView
            //监听结束动画结束,关闭弹窗
            animationView?.addAnimatorListener(EndAnimationListener())

            // The height excludes the navigation bar, for example 2340 − 130 = 2210 px, or the
            // full 2340 when no bar is present.
            val realHeight = ScreenUtil.getRealScreenHeight(context)
            val navBarHeight = if (ScreenUtil.hasNavigationBar(context)) {
                ScreenUtil.getNavigationBarHeight(context)
            } else {
                0
            }
            popupWindow = PopupWindow(root, WindowManager.LayoutParams.MATCH_PARENT, realHeight - navBarHeight, true).apply {
                isTouchable = true
                if (Build.VERSION.SDK_INT > 21) {
                    // Turning clipping off lets the window extend past the normal screen bounds,
                    // for example under the status bar.
                    isClippingEnabled = false
                }
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                setBackgroundDrawable(BitmapDrawable())
                // activity was assigned just above, so the non-null assertion holds here.
                showAtLocation(activity!!.window.decorView, Gravity.TOP, 0, 0)
            }
        }
    }

    //播放end动画
    fun playEndAnimation() {
        animationView?.run {
            // A call made while the animation is running is ignored instead of restarting it.
            if (!isAnimating) {
                playAnimation()
            }
        }
    }

    /**
     * Every step tolerates null, so calling dismiss with no popup shown, as show does first, does
     * nothing harmful.
     */
    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
        activity = null
        animationView = null
    }

    /**
     * 结束动画监听
     */
    class EndAnimationListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        /**
         * Ending the animation closes the popup, so each show plays the end animation at most
         * once.
         */
        override fun onAnimationEnd(animation: Animator?) {
            dismiss()
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }

    }
}
