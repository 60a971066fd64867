/*
 * Reads a dimension resource as pixels scaled for the device's density.
 */
package com.ralnevex.common.ext

import android.content.Context
import androidx.annotation.DimenRes

fun Context.dimenF(@DimenRes dimenRes: Int): Float {
    return resources.getDimension(dimenRes)
}
