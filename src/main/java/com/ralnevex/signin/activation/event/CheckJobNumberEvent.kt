/*
 * An immutable value that bundles a queried job number with a boolean flag and an optional
 * message.
 */
package com.ralnevex.signin.activation.event

data class CheckJobNumberEvent (
    // 当前查询的工号
    val jobNumber: String,
    val flag: Boolean,
    val msg: String?
)
