package com.ralnevex.main.function.main.event

/**
 *
 * 气泡提醒显示延迟事件
 *
 */
class ShowBubbleDelayedEvent
