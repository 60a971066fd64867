/*
 * Screen callbacks for loaded, added or removed data of type T, plus loading and empty states.
 */
package com.ralnevex.main.function.aicards.healthknowledge.view

import com.ralnevex.common.base.view.BaseView

interface CardActionView<T> : BaseView {

    fun onDataLoaded(list: T)

    fun onDataAdded(item: T)

    fun onDataRemoved(item: T)

    fun showLoading2()

    fun hideLoading2()

    fun showEmpty2()
}
