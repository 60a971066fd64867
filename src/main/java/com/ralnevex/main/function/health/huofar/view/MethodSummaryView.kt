/*
 * Screen contract that adds one callback taking method summaries to display.
 */
package com.ralnevex.main.function.health.huofar.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryEntity

/**
 * 疗法总表 View
 */
interface MethodSummaryView : BaseView {
    fun showMethodSummaries(list: ArrayList<MethodSummaryEntity>)
}
