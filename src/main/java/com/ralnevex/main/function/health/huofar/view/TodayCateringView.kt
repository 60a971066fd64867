package com.ralnevex.main.function.health.huofar.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity

/**
 * 今日饮食 View
 */
interface TodayCateringView : BaseView {
    // 显示今日饮食数据
    fun showTodayCatering(entity: TodayCateringResponseEntity)
}
