/*
 * View contract for the message list, adding delivery of the loaded messages.
 */
package com.ralnevex.main.function.message.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.entity.MessageEntity

/**
 *  desc   : 消息列表
 */
interface MessageView : BaseView {
    fun showMessages(messages: List<MessageEntity>)
}
