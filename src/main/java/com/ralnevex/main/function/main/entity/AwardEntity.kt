/*
 * Bundles the claimed coin and goods rewards with a time that defaults to zero.
 */
package com.ralnevex.main.function.main.entity

data class AwardEntity(val healthCoinDataList: List<HealthCoinData>, val healthGoodsDataList: List<HealthGoodsData>, val timeMillis: Long = 0L) //领取奖励实体
