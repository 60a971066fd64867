/*
 * Contract for a view that displays the card names a presenter loads.
 */
package com.ralnevex.main.function.aicards.recommend.view

import com.ralnevex.common.base.view.BaseView

interface RecommendCardsView : BaseView {
    fun showCardNames(cardNames: List<String>)
}
