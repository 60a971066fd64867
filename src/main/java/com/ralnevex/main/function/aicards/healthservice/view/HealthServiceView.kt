/*
 * Callbacks through which HealthServicePresenter hands the card a complete list of items for each
 * grid, replacing the previous one.
 */
package com.ralnevex.main.function.aicards.healthservice.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.aicards.recommend.bean.ItemInfo

interface HealthServiceView : BaseView {
    /**
     * description 会员服务
     */
    fun showHealthItems(data: List<ItemInfo>)

    /**
     * description 生活服务
     */
    fun showShenghuoItems(data: List<ItemInfo>)
}
