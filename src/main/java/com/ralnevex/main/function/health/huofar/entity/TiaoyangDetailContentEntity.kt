/*
 * Holds a title and its text content as one immutable pair.
 */
package com.ralnevex.main.function.health.huofar.entity

data class TiaoyangDetailContentEntity(
    val title: String,
    val content: String
)
