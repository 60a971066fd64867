/*
 * Pairs a title with an icon string; both are immutable and non-null.
 */
package com.ralnevex.main.function.health.huofar.entity

data class TiaoyangDetailHeaderEntity(
    val title: String,
    val icon: String
)
