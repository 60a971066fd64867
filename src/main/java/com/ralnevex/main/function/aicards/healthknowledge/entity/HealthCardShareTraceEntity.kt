package com.ralnevex.main.function.aicards.healthknowledge.entity

/**
 * @Description:健康知识卡片-分享追踪数据
 */
data class HealthCardShareTraceEntity(
    val id: Long,
    val opTime: String,
    val shareId: Long,
    val sharingOperation: SharingOperation?,
    val toSharingOperation: ToSharingOperation?
)
