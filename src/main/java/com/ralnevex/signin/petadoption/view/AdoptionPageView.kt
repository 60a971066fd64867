/*
 * Extends BaseView with a single retry prompt for the adoption page.
 */
package com.ralnevex.signin.petadoption.view

import com.ralnevex.common.base.view.BaseView

interface AdoptionPageView : BaseView {
    fun showRetry()
}
