/*
 * Describes a catering tag by nullable id and display name.
 */
package com.ralnevex.main.function.health.huofar.entity

data class TodayCateringTagEntity(
    /**
     * 标签id
     */
    val id: Long?,
    /**
     * 标签名称
     */
    val name: String?
)
