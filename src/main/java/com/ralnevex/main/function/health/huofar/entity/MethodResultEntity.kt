/*
 * Holds a method id, a title, an icon string and a list of ChunkEntity items.
 */
package com.ralnevex.main.function.health.huofar.entity

data class MethodResultEntity(
    val methodId: Long,
    val title: String,
    val icon: String,
    val chunkList:List<ChunkEntity>
)
