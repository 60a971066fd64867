package com.ralnevex.main.function.main.event

/**
 * 消息跑马灯更新操作
 *
 */
class MarqueeUpdateEvent
