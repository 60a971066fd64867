/*
 * Declares the one callback through which the step trail presenter hands loaded trail data to the
 * screen.
 */
package com.ralnevex.main.function.aicards.step.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntityList

/**
 * 步迹的View
 */
interface StepTrailView : BaseView {
    fun showStepTrail(data: StepTrailEntityList)
}
