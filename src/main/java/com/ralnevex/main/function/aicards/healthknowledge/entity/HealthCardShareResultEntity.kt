package com.ralnevex.main.function.aicards.healthknowledge.entity

/**
 * @Description:分享结果
 */
data class HealthCardShareResultEntity(
    val status: Boolean
)
