package com.ralnevex.common.util

/**
 * Object form of the top-level [com.ralnevex.common.ext.clamp].
 */
object MathUtils {

    fun clamp(value: Float, min: Float, max: Float): Float = com.ralnevex.common.ext.clamp(value, min, max)
}
