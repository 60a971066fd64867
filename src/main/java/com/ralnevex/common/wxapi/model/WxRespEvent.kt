package com.ralnevex.common.wxapi.model

/**
 * Posted on the EventBus when WeChat has answered a request this app sent it.
 */
class WxRespEvent
