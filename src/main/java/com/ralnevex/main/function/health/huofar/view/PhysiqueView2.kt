/*
 * Screen contract that shows the user's physique with a physique list and questionnaire names, and
 * leaves the page via goBack.
 */
package com.ralnevex.main.function.health.huofar.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity

/**
 * PhysiqueView2 View
 */
interface PhysiqueView2 : BaseView {
    fun showPhysique(
        myPhysique: MyPhysiqueEntity,
        physiqueList: List<HuofarPhysiqueEntity>,
        questionnaireNames: List<String>
    )
    /**
     * onSettingSaved calls this by default, so the page also exits after a save.
     */
    fun goBack()
    /** After a save: leaves the page. */
    fun onSettingSaved() = goBack()
}
