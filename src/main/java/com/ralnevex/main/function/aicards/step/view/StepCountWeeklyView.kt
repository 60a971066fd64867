/*
 * Declares what the weekly step presenter needs from its screen: the closed notice, the step
 * service, refreshing the weekly list and setting the loading state.
 */
package com.ralnevex.main.function.aicards.step.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity
import com.ralnevex.step.lib.IStepCountService

interface StepCountWeeklyView : BaseView {
    /**
     * 显示未开启计步
     */
    fun showFeatureClosed()

    /**
     * 获取IStepCountService
     */
    fun getStepService(): IStepCountService?

    /**
     * 刷新周步数统计
     */
    fun showWeeklySteps(steps: List<StepCountWeeklyEntity>)


    /**
     * 加载状态
     */
    fun setLoading(loading: Boolean)
}
