package com.ralnevex.main.function.main.event

/**
 * 消息气泡更新操作
 *
 */
class UpdateBubbleEvent
