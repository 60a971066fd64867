/*
 * Contract that lets a presenter start the view's web page load.
 */
package com.ralnevex.main.function.aicards.recommendResult.view

import com.ralnevex.common.base.view.BaseView

interface RecommendResultView: BaseView {
    fun loadWebPage()
}
