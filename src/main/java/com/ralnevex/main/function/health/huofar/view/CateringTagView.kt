package com.ralnevex.main.function.health.huofar.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.health.huofar.entity.TodayCateringTagEntity

/**
 * CateringTag View
 */
interface CateringTagView : BaseView {
    // 显示标签数据列表和已选中的标签ID列表
    fun showTags(tags: List<TodayCateringTagEntity>, selectedTagIds: List<Long>?)
    /**
     * After a save: leaves the page (hideLoading goes back on this screen).
     */
    fun onSettingSaved() = hideLoading()
}
