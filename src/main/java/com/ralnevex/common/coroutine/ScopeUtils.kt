package com.ralnevex.common.coroutine

import com.ralnevex.common.ext.runIfNetworkAvailable

/**
 * Object form of [runIfNetworkAvailable]: runs the block only with a network, otherwise shows the
 * network error toast.
 */
object ScopeUtils {

    fun execute(receiver: Any?, block: () -> Unit) = receiver.runIfNetworkAvailable(block)
}
