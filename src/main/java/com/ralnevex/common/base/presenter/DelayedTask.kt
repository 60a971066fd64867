/*
 * Adapts a no-argument lambda into a Runnable that a Handler can post.
 */
package com.ralnevex.common.base.presenter

internal class DelayedTask(private val callback: () -> Unit) : Runnable {
    override fun run() {
        callback()
    }
}
