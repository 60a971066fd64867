package com.ralnevex.main.function.main.entity

/**
 * @Describe：朋友圈点赞结果实体
 */
data class CardLikeResultEntity(val result: Boolean)
