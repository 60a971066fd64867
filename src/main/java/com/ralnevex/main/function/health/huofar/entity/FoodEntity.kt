/*
 * Holds one food's nutrition data as a NutritionDetailsItemData.FoodData item whose type and span
 * are fixed.
 */
package com.ralnevex.main.function.health.huofar.entity

/**
 * 食物营养数据
 */
data class FoodEntity(
    override val id: Long?,
    override val name: String?,
    override val img: String?,
    var habitusDesc: String?,
    var content: String?,
    override val star: Int?,
    override val tagNameList: List<String>?
) : NutritionDetailsItemData.FoodData {

    /**
     * The value is 3 for every food, whatever its fields hold.
     */
    override val itemType: Int get() {
        return 3
    }

    override val spanSize: Int get() {
        return 2
    }
}
