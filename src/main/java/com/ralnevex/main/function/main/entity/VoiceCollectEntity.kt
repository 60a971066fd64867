package com.ralnevex.main.function.main.entity

/**
 * 语音采集配置
 */
data class VoiceCollectEntity(
    val enable: Boolean = false,
    val maxCharLimit: Int = -1,
    val minCharLimit: Int = -1,
    val path: String,
    val userLimit: Int
)
