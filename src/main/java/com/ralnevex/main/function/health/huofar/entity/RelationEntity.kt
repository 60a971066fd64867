/*
 * Related item with tags, where buyUrl and methodId can be reassigned and methodId defaults to 0.
 */
package com.ralnevex.main.function.health.huofar.entity

data class RelationEntity(
    val title: String,
    val content: String,
    val icon: String,
    var buyUrl: String,
    val taglist: List<TagEntity>,
    var methodId: Long = 0
)
