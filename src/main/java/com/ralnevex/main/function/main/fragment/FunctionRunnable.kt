/*
 * Wraps a Kotlin lambda as a Runnable so a Handler can post it.
 */
package com.ralnevex.main.function.main.fragment

class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
