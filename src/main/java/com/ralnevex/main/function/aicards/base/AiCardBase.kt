/*
 * Marker interface that gives AI card views BaseView's contract and adds nothing.
 */
package com.ralnevex.main.function.aicards.base

import com.ralnevex.common.base.view.BaseView

interface AiCardBase : BaseView
