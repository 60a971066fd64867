package com.ralnevex.main.common.webbridge

/**
 * The name OperateActivity's bridge extends [JsBridge] under; its own nested class is called
 * JsBridge, so it cannot name the base class that way.
 */
typealias BaseJsBridge = JsBridge
