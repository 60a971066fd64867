/*
 * Closes the popup window passed to the constructor whenever the view it is attached to is
 * clicked; the article screen attaches it to the close image of its first-visit guide.
 */
package com.ralnevex.main.function.health.healthnews.activity

import android.view.View
import android.widget.PopupWindow

internal class GuideCloseClickListener(private val popupWindow: PopupWindow) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        popupWindow.dismiss()
    }
}
