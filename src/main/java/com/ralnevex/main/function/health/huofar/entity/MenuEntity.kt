/*
 * Implements NutritionDetailsItemData.MenuData with nullable fields, a fixed itemType of 4 and a
 * spanSize of 1.
 */
package com.ralnevex.main.function.health.huofar.entity

data class MenuEntity(
    override val id: Long?,
    override val name: String?,
    override val img: String?,
) : NutritionDetailsItemData.MenuData {
    override val itemType: Int
        get() = 4
    override val spanSize: Int
        get() = 1
}
