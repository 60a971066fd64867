package com.ralnevex.main.function.aicards.healthknowledge.entity

/**
 * @Description:分享操作
 */
data class SharingOperation(
    val operation: String
)
