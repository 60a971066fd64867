/*
 * Groups a food list under a habitus; every field is nullable.
 */
package com.ralnevex.main.function.health.huofar.entity

data class HabitusFoodsEntity(
    val habitus: String?,
    val habitusName: String?,
    val foodList: List<FoodEntity>?
)
