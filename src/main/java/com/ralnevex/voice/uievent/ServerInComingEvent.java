/*
 * Carries one server command Message through EventBus to ServerInComingHandler.
 */
package com.ralnevex.voice.uievent;

import android.os.Message;

/**
 * 服务器返回指令事件
 */
public class ServerInComingEvent {
    public final Message message;

    public ServerInComingEvent(Message message) {
        this.message = message;
    }
}
