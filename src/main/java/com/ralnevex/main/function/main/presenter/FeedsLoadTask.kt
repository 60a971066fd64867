/*
 * Posts FeedsLoadEvent(0) asynchronously; the presenter schedules this one instance on its main
 * handler.
 */
package com.ralnevex.main.function.main.presenter

import com.ralnevex.main.function.main.event.FeedsLoadEvent
import com.ralnevex.utils.EventBusUtils

internal object FeedsLoadTask : Runnable {
    override fun run() {
        EventBusUtils.postAsync(FeedsLoadEvent(0))
    }
}
