/*
 * Presenter that loads no data and turns card share fields into a bundle for its CardShareView.
 */
package com.ralnevex.main.function.main.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.main.contract.CardShareView
import com.ralnevex.main.function.main.helper.CardBundleFactory

class CardSharePresenter(view: CardShareView) : BasePresenter<MainApplication, CardShareView>(view) {

    override fun onData(application: MainApplication?) {}

    override fun loadData() {}

    override fun onError(code: Int, msg: String?) {}

    /**
     * The bundle is built only when a view is attached, because the safe call skips evaluating its
     * argument when view is null.
     */
    fun shareCard(cardId: String, cardShareName: String, cardGreetings: String) {
        view?.showCard(CardBundleFactory.createCardShareBundle(cardId, cardShareName, cardGreetings))
    }
}
