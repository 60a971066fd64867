/*
 * Screen callbacks for one card of type T changing, being updated, added or deleted by shareId,
 * plus loading and empty states.
 */
package com.ralnevex.main.function.aicards.healthknowledge.view

import com.ralnevex.common.base.view.BaseView

interface CardItemView<T> : BaseView {

    fun onCardChanged(item: T)

    fun onCardUpdated(item: T?)

    fun onCardAdded(item: T?)

    fun onCardDeleted(shareId: Long)

    fun showLoading3()

    fun hideLoading3()

    fun showEmpty3()
}
