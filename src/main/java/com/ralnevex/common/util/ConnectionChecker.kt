package com.ralnevex.common.util

import android.content.Context
import com.ralnevex.common.ext.isNetAvailable

/**
 * Object form of [isNetAvailable] for callers that pass the context; a null context counts as
 * offline.
 */
object ConnectionChecker {

    fun isConnected(context: Context?): Boolean = context?.isNetAvailable() == true

    fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)
}
