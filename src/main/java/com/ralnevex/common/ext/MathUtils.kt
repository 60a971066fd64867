/*
 * Null-safe zero checks for Double and a clamp for Float; isNull() returns true for 0.0 as well as
 * for null.
 */
package com.ralnevex.common.ext

fun isNullOrZero(value: Double?): Boolean {
    return value == null || value == 0.0
}

fun isNotNullOrZero(value: Double?): Boolean {
    return !isNullOrZero(value)
}

/**
 * min is tested first, e.g. clamp(5f, 0f, 3f) returns 3f and clamp(-1f, 0f, 3f) returns 0f.
 */
fun clamp(value: Float, min: Float, max: Float): Float {
    return if (value < min) {
        min
    } else if (value > max) {
        max
    } else {
        value
    }
}

/**
 * Extension forms of [isNullOrZero] and [isNotNullOrZero].
 */
fun Double?.isNull(): Boolean = isNullOrZero(this)

fun Double?.notNull(): Boolean = isNotNullOrZero(this)
