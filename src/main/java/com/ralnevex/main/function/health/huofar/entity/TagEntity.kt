/*
 * Wraps a single tag name and serves as the element type of RelationEntity's taglist.
 */
package com.ralnevex.main.function.health.huofar.entity

data class TagEntity(
    val tagName: String
)
