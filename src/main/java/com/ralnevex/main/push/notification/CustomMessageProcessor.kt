/*
 * Queues each raw push message as a PushTask on the shared thread pool and returns immediately.
 */
package com.ralnevex.main.push.notification

import com.ralnevex.utils.thread.ThreadPool

object CustomMessageProcessor {
    val instance: CustomMessageProcessor get() = this

    fun processCustomMessage(message: String) {
        ThreadPool.init().execute(PushTask(message))
    }
}
