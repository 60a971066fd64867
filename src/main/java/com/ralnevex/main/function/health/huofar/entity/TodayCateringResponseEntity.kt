/*
 * Carries the server's today-catering state: three fill-in statuses, one lucky food and a list of
 * recommended foods, all nullable.
 */
package com.ralnevex.main.function.health.huofar.entity

data class TodayCateringResponseEntity(
    /**
     * 基础信息填写状态
     */
    val baseInfoStatus: Int?,
    /**
     * 体质信息填写状态
     */
    val habitusInfoStatus: Int?,
    /**
     * 个性化定制填写状态
     */
    val customInfoStatus: Int?,
    /**
     * 今日宜食（幸运餐）
     */
    val luckyFood: FoodEntity?,
    /**
     * 推荐食材/膳食菜谱
     */
    val recommendFoodList: List<FoodEntity>?
)
