package com.ralnevex.main.function.health.huofar.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.health.huofar.entity.TodayCateringInfoEntity

/**
 * CateringInfo View
 */
interface CateringInfoView : BaseView {
    /**
     * The entity is non-null, so a missing response is handled before this call.
     */
    fun showCateringInfo(entity: TodayCateringInfoEntity)
    /** After a save, or when nothing changed: leaves the page (hideLoading goes back on this screen). */
    fun onSettingSaved() = hideLoading()
}
