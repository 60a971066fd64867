package com.ralnevex.main.function.aicards.healthcheck.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import java.text.DecimalFormat

/**
 * TextView that runs a number from one value to another, one step per frame, writing each value
 * with the number format set by setFormat.
 */
class RunningTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {

    private var format = DecimalFormat("0")
    private var frames = 25
    private var animator: ValueAnimator? = null

    /**
     * A DecimalFormat pattern, e.g. "00" writes 5 as "05".
     */
    fun setFormat(pattern: String) {
        format = DecimalFormat(pattern)
    }

    fun setFrames(frames: Int) {
        this.frames = frames
    }

    /**
     * A run still going is stopped where it is; the new one starts from [from].
     */
    fun playNumber(from: Int, to: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(from, to).apply {
            duration = frames * FRAME_MS
            addUpdateListener { text = format.format(it.animatedValue as Int) }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val FRAME_MS = 16L
    }
}
