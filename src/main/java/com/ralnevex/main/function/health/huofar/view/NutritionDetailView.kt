/*
 * Screen contract that adds one callback taking a NutritionDetailEntity to show.
 */
package com.ralnevex.main.function.health.huofar.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity

/**
 * 营养详情数据 View
 */
interface NutritionDetailView : BaseView {
    fun showNutritionDetail(entity: NutritionDetailEntity)
}
