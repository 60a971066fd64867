package com.ralnevex.signin.petadoption.view

import com.ralnevex.common.base.view.BaseView

/**
 * Loading, error and empty states each come as a show/hide pair.
 */
interface AdoptionFormView : BaseView {
    fun showSuccess()
    fun showLoading()
    fun hideLoading()
    fun showError()
    fun hideError()
    fun dismissDialog()
    fun showEmptyState()
    fun hideEmptyState()
}
