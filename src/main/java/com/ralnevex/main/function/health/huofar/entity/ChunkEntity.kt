package com.ralnevex.main.function.health.huofar.entity

/**
 * 段落对象
 */
data class ChunkEntity(
    val title: String,
    val content: String,
    val stepList: List<TiaoyangStepEntity>,
    val relation: RelationEntity
)
