/*
 * Adds a progress value to BaseView, which PollingPresenter compares against 100.
 */
package com.ralnevex.common.base.view

interface BaseView2 : BaseView {

    val progress: Int

    override fun showContent()
}
