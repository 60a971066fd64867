/*
 * Nutrition detail record that acts as the header item of a detail list and also holds that list's
 * content parts.
 */
package com.ralnevex.main.function.health.huofar.entity

data class NutritionDetailEntity(
    val id: Long?,
    override val name: String?,
    override val img: String?,
    val partInfoList: List<PartContentEntity>?
) : NutritionDetailsItemData.DetailsData<PartContentEntity>,
    NutritionDetailsItemData.HeadData {

    /**
     * Returns itself because the class implements HeadData directly.
     */
    override val head: NutritionDetailsItemData.HeadData
        get() = this

    override val content: List<PartContentEntity>?
        get() = partInfoList

    override val spanSize: Int
        get() = 2

    override val itemType: Int
        get() = NutritionDetailsItemData.TYPE_HEADER

}
