/*
 * Screen contract for sharing a health card: show the card, show share names with an optional
 * bottom part, and enable or disable sharing.
 */
package com.ralnevex.main.function.aicards.healthknowledge.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareEntity

interface HealthCardShareView : BaseView {

    fun showShareCard(item: HealthCardShareEntity)

    fun showShareNames(list: MutableList<String>, showBottom: Boolean)

    fun setShareEnabled(enabled: Boolean)
}
