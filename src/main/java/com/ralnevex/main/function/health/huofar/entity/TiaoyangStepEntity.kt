/*
 * Holds a step's content and icon; the index and last-step flag are mutable and default to 0 and
 * false.
 */
package com.ralnevex.main.function.health.huofar.entity

data class TiaoyangStepEntity(
    val stepContent: String,
    val stepIcon: String,

    var stepIndex: Int = 0,
    var isLastStep: Boolean = false
)
