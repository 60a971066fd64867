/*
 * Holds a method id, name, effect text and a RelationEntity, all non-null.
 */
package com.ralnevex.main.function.health.huofar.entity

data class MethodInfoEntity(
    val methodId: Long,
    val name: String,
    val effect: String,
    val relation: RelationEntity
)
