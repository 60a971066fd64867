/*
 * Event with no fields; its arrival alone signals that the message list changed.
 */
package com.ralnevex.main.function.main.event;

public class MessageListChangeEvent {

    public MessageListChangeEvent() {
    }
}
