/*
 * Mutable event pairing a MessageEntity with its timestamp. Both fields can be replaced through
 * setters after construction, so every handler that receives the same instance sees any change
 * another handler makes.
 */
package com.ralnevex.main.function.main.event;

import com.ralnevex.entity.MessageEntity;

public class NotifyMsgEvent {

    private MessageEntity entity;
    /**
     * Boxed Long, so it may be null when the constructor is given null.
     */
    private Long messageTime;

    public NotifyMsgEvent(MessageEntity entity, Long messageTime) {
        this.entity = entity;
        this.messageTime = messageTime;

    }

    public MessageEntity getEntity() {
        return entity;
    }

    public void setEntity(MessageEntity entity) {
        this.entity = entity;
    }

    public Long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(Long messageTime) {
        this.messageTime = messageTime;
    }
}
