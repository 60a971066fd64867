/*
 * Screen contract for showing a health card, opening a URL, showing like status and reporting
 * share status as an Int.
 */
package com.ralnevex.main.function.aicards.healthknowledge.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardEntity

interface HealthCardView : BaseView {

    fun showCard(card: HealthCardEntity)

    fun openUrl(url: String)

    fun setLikeStatus(status: Boolean)

    fun getShareStatus(): Int
}
