/*
 * Receiver form of the network availability check, usable from any Context.
 */
package com.ralnevex.common.ext

import android.content.Context
import com.ralnevex.utils.net.NetWorkUtils

fun Context.isNetAvailable(): Boolean {
    return NetWorkUtils.isAvailable(this)
}
