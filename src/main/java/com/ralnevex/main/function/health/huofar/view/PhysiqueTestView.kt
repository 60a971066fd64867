/*
 * Screen contract for a physique test: it receives progress, the question list with a current
 * index, stage and position changes, and answer updates, and it can close the page.
 */
package com.ralnevex.main.function.health.huofar.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueTestProgressEntity
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity

/**
 * PhysiqueTest View
 */
interface PhysiqueTestView : BaseView {
    fun showProgress(entity: HuofarPhysiqueTestProgressEntity)
    /**
     * currentQuestionIndex points into list.
     */
    fun showQuestions(list: List<PhysiqueTestQuestionEntity>, currentQuestionIndex: Int)
    fun showStage(stage: Int)
    fun showStepAt(index: Int)
    fun showChoiceAt(index: Int)
    fun updateAnswer(index: Int, value: Int)
    fun closePage()
    fun hideLoading5()
}
