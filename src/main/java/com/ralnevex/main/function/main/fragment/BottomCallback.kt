/*
 * Turns slide events from the bottom action area of MainFrameLayout into statistics reports, and
 * posts a delayed-bubble event once hiding finishes.
 */
package com.ralnevex.main.function.main.fragment

import com.ralnevex.main.function.main.event.ShowBubbleDelayedEvent
import com.ralnevex.main.function.main.widget.MainFrameLayout
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.EventBusUtils

internal class BottomCallback : MainFrameLayout.ICallback {
    override fun slideShowBottomActionCallback() {
        // Show sends type "1" and hide sends type "0" under the same event id 100021.
        DataReporter.reportSync(100021, mapOf("type" to "1"))
    }

    override fun slideHideBottomActionCallback() {
        DataReporter.reportSync(100021, mapOf("type" to "0"))
    }

    /**
     * Posted asynchronously, so the bubble is requested after the hide animation ends and not on
     * the caller's stack.
     */
    override fun hideBottomDoneCallback() {
        // 动画执行完毕，弹气泡
        EventBusUtils.postAsync(ShowBubbleDelayedEvent())
    }

    override fun showBottomDoneCallback() {

    }
}
