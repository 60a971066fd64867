/*
 * Acts as the bottom container of the main page and answers MainFrameLayout's questions about its
 * rv_list child: whether a touch falls on it and whether it can scroll. The child is looked up
 * once inflation finishes. Without that child, both answers are false.
 */
package com.ralnevex.main.function.main.widget

import android.annotation.TargetApi
import android.content.Context
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.ralnevex.main.R

/**
 * 主页底部的容器，判断触摸是否落在列表区域内
 */
open class MainBottomView : LinearLayout, MainFrameLayout.IMainBottomTargetListener {

    private var mVoiceList: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The result is null if the inflated children contain no rv_list.
        mVoiceList = findViewById(R.id.rv_list)
    }

    /**
     * Compares the raw screen coordinates of the touch with the list's on-screen bounds. Example:
     * list at (0, 800), size 1080x600, gives the rectangle 0..1080 by 800..1400, so a rawY of 900
     * returns true.
     */
    override fun canInterceptTouchEvent(ev: MotionEvent): Boolean {
        mVoiceList?.apply {
            val x = ev.rawX
            val y = ev.rawY
            val location = intArrayOf(0, 0)
            this.getLocationOnScreen(location)
            val rect = RectF(location[0].toFloat(), location[1].toFloat(), (location[0] + width).toFloat(), (location[1] + height).toFloat())
            return rect.contains(x, y)
        }

        return false
    }

    /**
     * Delegates to the list.
     */
    override fun canScrollVertically(direction: Int)
            = mVoiceList?.canScrollVertically(direction) ?: false
}
