package com.ralnevex.signin.activation.view

import com.ralnevex.common.base.view.BaseView

/**
 * This is the contract a screen fulfils so activation logic can toggle progress and input, show
 * text and signal success.
 */
interface ActivationView : BaseView {
    fun setProgressVisible(visible: Boolean)
    fun setInputEnabled(enabled: Boolean)
    fun showMessage(message: String)
    fun showActivationSuccess()
}
