/*
 * Presenter whose loadData only asks the view to load its web page; it receives no data, so onData
 * and onError are empty.
 */
package com.ralnevex.main.function.aicards.recommendResult.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.function.aicards.recommendResult.view.RecommendResultView

class RecommendResultPresenter(view: RecommendResultView) : BasePresenter<Any, RecommendResultView?>(view) {

    override fun onData(o: Any?) {

    }

    override fun loadData() {
        view?.loadWebPage()
    }

    override fun onError(code: Int, msg: String?) {

    }
}
