/*
 * Content section of a nutrition detail, with optional cookbook and food lists; its type field is
 * separate from the fixed TYPE_CONTENT item type.
 */
package com.ralnevex.main.function.health.huofar.entity

data class PartContentEntity(
    val type: Int,
    override val title: String?,
    override val content: String?,
    override val cookbookList: List<MenuEntity>?,
    override val foodList: List<FoodEntity>?
) : NutritionDetailsItemData.ContentData {

    override val spanSize: Int
        get() = 2

    override val itemType: Int
        get() = NutritionDetailsItemData.TYPE_CONTENT
}
