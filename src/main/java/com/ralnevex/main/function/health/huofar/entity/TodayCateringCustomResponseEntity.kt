/*
 * Holds a nullable list of tag entities and a nullable list of numeric user tag ids.
 */
package com.ralnevex.main.function.health.huofar.entity

data class TodayCateringCustomResponseEntity(
    val tagList: List<TodayCateringTagEntity>?,   // 定制化标签
    val userTagList: List<Long>?
)
