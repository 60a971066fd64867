/*
 * Declares the view callback through which a screen receives its list of DLEntity apps.
 */
package com.ralnevex.main.function.aicards.downloadapp.callback

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.entity.DLEntity

interface DownloadAppView : BaseView {
    fun setAppList(list: List<DLEntity>?)
}
