package com.ralnevex.main.function.main.entity

/**
 * 跑马灯
 */
data class MarqueeEntity(
    val img: String?,
    val url: String,
    val contentList: List<String>?
)
