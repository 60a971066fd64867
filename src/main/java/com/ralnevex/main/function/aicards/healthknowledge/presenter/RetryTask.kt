/*
 * Wraps a Kotlin function as a Runnable so a Handler can post it.
 */
package com.ralnevex.main.function.aicards.healthknowledge.presenter

internal class RetryTask(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }

}
