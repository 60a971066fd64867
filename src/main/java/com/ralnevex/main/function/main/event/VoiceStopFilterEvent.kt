package com.ralnevex.main.function.main.event

/**
 * 结束语音过滤
 *
 */
class VoiceStopFilterEvent
