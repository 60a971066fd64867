// Stand-in for Anko's coroutine onClick: each click starts the handler as a coroutine on the main
// thread (posted through the main Looper), with the coroutine scope as receiver and the clicked view.
package org.jetbrains.anko.sdk25.coroutines

import android.os.Handler
import android.os.Looper
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executor

private val mainDispatcher = Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher()

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        CoroutineScope(mainDispatcher).launch { handler(v) }
    }
}
