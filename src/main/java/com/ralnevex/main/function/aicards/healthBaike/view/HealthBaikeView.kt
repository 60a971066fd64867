/*
 * Contract for a view that receives a list of items to display.
 */
package com.ralnevex.main.function.aicards.healthBaike.view

import com.ralnevex.common.base.view.BaseView

interface HealthBaikeView : BaseView {

    fun showData(list: List<Any>)

}
