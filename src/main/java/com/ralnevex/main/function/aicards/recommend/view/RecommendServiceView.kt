/*
 * Contract for a view that receives a service type and subType to show.
 */
package com.ralnevex.main.function.aicards.recommend.view

import com.ralnevex.common.base.view.BaseView

interface RecommendServiceView : BaseView {
    fun showServiceDetail(type: String, subType: String)
}
