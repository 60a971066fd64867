/*
 * Listener whose only method, invoke, takes no arguments and returns nothing.
 */
package com.ralnevex.sdk.callback

interface SessionFailureExitCallback {
    fun invoke()
}
