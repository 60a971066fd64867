/*
 * Closes the given popup window on click; the article screen attaches it to the tip text of its
 * first-visit guide, so tapping the tip just closes the guide.
 */
package com.ralnevex.main.function.health.healthnews.activity

import android.view.View
import android.widget.PopupWindow

/**
 * 引导点击事件
 */
internal class GuideInfoClickListener(private val popupWindow: PopupWindow) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        popupWindow.dismiss()
    }
}
