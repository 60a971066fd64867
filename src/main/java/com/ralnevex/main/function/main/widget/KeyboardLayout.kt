/*
 * Detects the soft keyboard by re-checking on every global layout pass of the view tree how far
 * the window's visible frame falls short of the display height. It keeps isKeyboardActive and
 * keyboardHeight as read-only state and calls keyboardListener on changes. The view's context must
 * be an Activity, because the listener casts it to reach the window's decor view.
 */
package com.ralnevex.main.function.main.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.RelativeLayout

/**
 * 监听软键盘弹出和收起的整个页面的根view，最好选择内容的最外层父布局[RelativeLayout]
 */
class KeyboardLayout @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var keyboardListener: KeyboardLayoutListener? = null //软键盘状态监听接口

    var isKeyboardActive = false //是否显示软键盘，默认是收起的软键盘
        private set
    var keyboardHeight = 0 //当前软键盘高度
        private set

    /**
     * 初始化一个软键盘弹起或收起的监听
     */
    init {
        viewTreeObserver.addOnGlobalLayoutListener(KeyboardOnGlobalChangeListener())
    }

    /**
     * 软键盘弹起或收起的监听
     */
    private inner class KeyboardOnGlobalChangeListener : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Filled on the first call to getScreenHeight; after that the stored value is returned and
         * the display is not queried again.
         */
        internal var mScreenHeight = 0
        private fun getScreenHeight(): Int {
            if (mScreenHeight > 0) return mScreenHeight
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            mScreenHeight = display.height
            return mScreenHeight
        }

        override fun onGlobalLayout() {
            val frame = Rect()
            val window = (context as Activity).window
            window.decorView.getWindowVisibleDisplayFrame(frame)
            val screenHeight = getScreenHeight()
            // This local value shadows the outer property. Example: display height 2000 and
            // frame.bottom 1200 give 800.
            val keyboardHeight = screenHeight - frame.bottom //键盘的实际高度
            val heightDifference = Math.abs(keyboardHeight) //当前键盘的高度差
            // The keyboard counts as open only when the gap exceeds a quarter of the display
            // height. Example: 800 > 2000 / 4 = 500, so it is open; a gap of 50 counts as closed.
            val isActive = heightDifference > screenHeight / 4 //软键盘是否处于活动状态
            var isHeightChanged = false //高度是否变化
            val isActiveChanged = isKeyboardActive != isActive //打开或者关闭发生切换
            if (isActive) {
                // The stored height is only updated while the keyboard is open, so after it closes
                // the property keeps the last open height.
                isHeightChanged = if (this@KeyboardLayout.keyboardHeight == keyboardHeight) false else true
                this@KeyboardLayout.keyboardHeight = keyboardHeight //打开值才改变高度
            }
            isKeyboardActive = isActive //更新软键盘状态
            // The callback gets the local gap, not the stored property, so on close it reports the
            // small closed gap. A negative gap, where the frame bottom lies below the cached
            // display height, triggers the callback on every layout pass.
            if (keyboardListener != null && (isHeightChanged || isActiveChanged || keyboardHeight < 0)) {
                keyboardListener!!.onKeyboardStateChanged(isKeyboardActive, keyboardHeight) //发出对应的回调
            }
        }
    }

    interface KeyboardLayoutListener {
        /**
         * 软键盘状态监听
         *
         * @param isActive       是否显示软键盘
         * @param keyboardHeight 键盘的高度
         */
        fun onKeyboardStateChanged(isActive: Boolean, keyboardHeight: Int)
    }
}
