package com.ralnevex.main.function.main.event

/**
 * VIP服务提醒dismiss事件
 *
 */
class DismissVipServiceHintEvent
