/*
 * Contracts for the items in a nutrition detail list, where each item reports a view type and a
 * span size. The header, content, food and menu interfaces add their own display fields on top of
 * that. DetailsData pairs one header with its list of content items.
 */
package com.ralnevex.main.function.health.huofar.entity

import androidx.annotation.IntDef

interface NutritionDetailsItemData {
    val itemType: Int

    val spanSize: Int

    companion object {
        const val TYPE_UNKNOWN = -1
        const val TYPE_HEADER = 1
        const val TYPE_CONTENT = 2
        const val TYPE_FOOD = 3
        const val TYPE_MENU = 4
    }

    /**
     * Restricts annotated Int values to the constants above, and the check exists only at source
     * level.
     */
    @IntDef(TYPE_UNKNOWN, TYPE_HEADER, TYPE_CONTENT, TYPE_FOOD, TYPE_MENU)
    @Retention(AnnotationRetention.SOURCE)
    annotation class NutritionDetailsItemType

    interface TypeProvider {
        fun getItemViewType(position: Int): Int
    }

    /**
     * T is bound to ContentData, so every content element also carries an item type and a span
     * size.
     */
    interface DetailsData<T : ContentData> {
        val head: HeadData

        val content: List<T>?
    }

    interface HeadData : NutritionDetailsItemData {
        val name: String?

        val img: String?
    }

    interface ContentData : NutritionDetailsItemData {
        val title: String?

        val content: String?

        val cookbookList: List<MenuData>?

        val foodList: List<FoodData>?
    }

    interface FoodData : NutritionDetailsItemData {
        val id: Long?

        val name: String?

        val img: String?

        val star: Int?

        val tagNameList: List<String?>?
    }

    interface MenuData : NutritionDetailsItemData {
        val id: Long?

        val name: String?

        val img: String?
    }
}
