package com.ralnevex.main.function.health.huofar.view

import com.ralnevex.common.base.view.BaseView

/**
 * 无额外方法的 View
 */
interface MarkerView : BaseView
