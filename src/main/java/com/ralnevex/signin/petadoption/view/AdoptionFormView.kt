/*
 * Lists the screen callbacks for the adoption form, adding success, error-hiding, dialog and
 * empty-state toggles to BaseView.
 */
package com.ralnevex.signin.petadoption.view

import com.ralnevex.common.base.view.BaseView

interface AdoptionFormView : BaseView {
    fun showSuccess()
    override fun showLoading()
    override fun hideLoading()
    override fun showError()
    fun hideError()
    fun dismissDialog()
    fun showEmptyState()
    fun hideEmptyState()
}
