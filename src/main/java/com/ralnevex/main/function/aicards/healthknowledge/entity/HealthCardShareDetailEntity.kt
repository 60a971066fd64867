package com.ralnevex.main.function.aicards.healthknowledge.entity

/**
 * @Description:健康知识卡片-分享记录数据
 */
data class HealthCardShareDetailEntity(
    val browseCount: Long,
    val shareHistoryList: List<HealthCardShareTraceEntity>
)
