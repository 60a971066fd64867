/*
 * Marker interface that extends BaseView and adds no members of its own.
 */
package com.ralnevex.main.function.settings.view

import com.ralnevex.common.base.view.BaseView

interface SettingsConfigCallback: BaseView
