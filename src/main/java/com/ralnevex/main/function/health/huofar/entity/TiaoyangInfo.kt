/*
 * Carries a name, numeric id and category name as one immutable value.
 */
package com.ralnevex.main.function.health.huofar.entity

data class TiaoyangInfo (
    val name: String,
    val id: Long,
    val categoryName: String
)
