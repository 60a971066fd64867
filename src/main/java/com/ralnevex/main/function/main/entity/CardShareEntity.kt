package com.ralnevex.main.function.main.entity

/**
 * @Describe：朋友圈分享实体
 */
data class CardShareEntity(val status: Int)
