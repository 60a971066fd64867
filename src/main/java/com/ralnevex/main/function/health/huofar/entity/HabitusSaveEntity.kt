/*
 * Pairs a habitus string with a score, which defaults to zero.
 */
package com.ralnevex.main.function.health.huofar.entity

data class HabitusSaveEntity(
    val habitus: String,
    val score:Int = 0
)
