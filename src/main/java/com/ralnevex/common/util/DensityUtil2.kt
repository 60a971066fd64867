package com.ralnevex.common.util

import android.content.Context
import androidx.annotation.DimenRes
import com.ralnevex.common.ext.dimenF

/**
 * Object form of [dimenF]; both names return the dimension in pixels as a Float.
 */
object DensityUtil2 {

    fun dimenF(context: Context, @DimenRes dimenRes: Int): Float = context.dimenF(dimenRes)

    fun getDimension(context: Context, @DimenRes dimenRes: Int): Float = context.dimenF(dimenRes)
}
