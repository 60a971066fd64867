package com.ralnevex.main.function.aicards.alarmcontract

import com.ralnevex.common.base.view.BaseView

/**
 * 闹钟提醒
 */
interface AlarmCardContract : BaseView
