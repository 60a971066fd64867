/*
 * Lets a view learn whether a configuration change was saved; saved defaults to false when
 * omitted.
 */
package com.ralnevex.main.function.settings.view

import com.ralnevex.common.base.view.BaseView

// 配置修改回调
interface ConfigChangeListener: BaseView{
    fun configChangeSaved(saved:Boolean=false)
}
