package com.ralnevex.main.function.main.entity

/**
 * 问题卡片
 */
data class SuggestCardQuestionEntity (
    val type: Int,
    val askList: List<String>
)
