/*
 * Casts whatever data the base presenter delivers to a nullable MainApplication and hands it to
 * onApplicationChanged, while loadData and onError do nothing.
 */
package com.ralnevex.main.function.aicards.healthknowledge.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.MainApplication

class ApplicationPresenter(view: BaseView) : BasePresenter<Any?, BaseView>(view) {
    override fun loadData() {

    }

    override fun onData(t: Any?) {
        // A null value passes through, but a non-null value of any other type makes this cast
        // throw ClassCastException.
        onApplicationChanged(t as MainApplication?)

    }

    override fun onError(code: Int, msg: String?) {

    }

    open fun  onApplicationChanged(application: MainApplication?) {

    }


}
