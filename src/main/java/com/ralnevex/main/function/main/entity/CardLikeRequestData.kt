package com.ralnevex.main.function.main.entity

/**
 * @Describe：朋友圈点赞请求实体
 */
data class CardLikeRequestData(val type: Int, val content: String = "") //朋友圈点赞请求实体
