/*
 * Reads the card names from ConfigCache when loadData runs and hands them to the attached
 * RecommendCardsView. It receives no pushed data, so onData and onError do nothing.
 */
package com.ralnevex.main.function.aicards.recommend.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.common.helper.ConfigCache
import com.ralnevex.main.function.aicards.recommend.fragment.TagCloudFragment
import com.ralnevex.main.function.aicards.recommend.view.RecommendCardsView

class RecommendCardsPresenter(baseView: TagCloudFragment) : BasePresenter<Void, RecommendCardsView>(baseView) {

    private var cardNames : ArrayList<String>? = null
    override fun onData(v: Void?) {
    }

    override fun loadData() {
        this.cardNames = ConfigCache.getChinaLifeWords()
        // A null list leaves the view untouched, and no call is made while no view is attached.
        cardNames?.let { view?.showCardNames(cardNames!!) }
    }

    override fun onError(code: Int, msg: String?) {
    }
}
