package com.ralnevex.main.function.settings.event

/**
 * <p>功能描述：更换皮肤成功的消息回执。</p>
 */
class SkinExchangeSuccessEvent
