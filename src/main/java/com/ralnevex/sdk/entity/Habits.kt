/*
 * Immutable value holder: four integer fields plus an optional dietExt string.
 */
package com.ralnevex.sdk.entity

data class Habits(
    val sleep: Int,
    val smoke: Int,
    val drink: Int,
    val diet: Int,
    val dietExt: String?
)
