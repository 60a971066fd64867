package com.ralnevex.main.function.main.event

/**
 * 金币发生变化通知
 *
 */
class CoinChangeEvent
