package com.ralnevex.main.function.main.event

/**
 *  语音语料列表变更
 *
 */
class UpdateSentenceListEvent
