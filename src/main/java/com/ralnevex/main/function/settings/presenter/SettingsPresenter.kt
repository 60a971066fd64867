/*
 * Presenter bound to a settings view whose loading, data and error callbacks are all empty.
 */
package com.ralnevex.main.function.settings.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.function.settings.view.SettingsConfigCallback

/**
 *  desc   : 设置管理
 */
class SettingsPresenter(baseView: SettingsConfigCallback) : BasePresenter<Void?, SettingsConfigCallback?>(baseView) {
    override fun loadData() {}
    override fun onData(t: Void?) {}
    override fun onError(code: Int, msg: String?) {}
}
