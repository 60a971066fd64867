/*
 * Listener receiving an integer func code plus a string-keyed map of extra values.
 */
package com.ralnevex.sdk.callback

interface StatisticsCallback {
    fun invoke(func: Int, extra: Map<String, Any>)
}
