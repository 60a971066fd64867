/*
 * Presenter that loads no data and only routes a bundle to its BundleView.
 */
package com.ralnevex.main.function.main.presenter

import android.os.Bundle
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.function.main.contract.BundleView
import com.ralnevex.main.function.main.helper.CardBundleFactory

class BundlePresenter(baseView: BundleView) : BasePresenter<Void, BundleView>(baseView) {
    override fun onData(v: Void?) {}

    override fun loadData() {}

    override fun onError(code: Int, msg: String?) {}

    /**
     * Bundles with multiple cards go to showSuccess and others to showFailure, with flag passed
     * through unchanged. Nothing happens while the view is null.
     */
    fun showResult(bundle: Bundle, flag: Boolean) {
        view?.let {
            if (CardBundleFactory.hasMultipleCards(bundle)) {
                it.showSuccess(bundle, flag)
            } else {
                it.showFailure(bundle, flag)
            }
        }
    }
}
