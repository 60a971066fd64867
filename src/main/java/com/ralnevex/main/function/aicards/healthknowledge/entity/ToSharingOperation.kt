package com.ralnevex.main.function.aicards.healthknowledge.entity

/**
 * @Description:被分享方的操作
 */
data class ToSharingOperation(
    val image: String,
    val nick: String,
    val operation: String
)
