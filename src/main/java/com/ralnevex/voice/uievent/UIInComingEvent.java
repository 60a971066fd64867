/*
 * Wraps a UI request Message in a final field for posting.
 */
package com.ralnevex.voice.uievent;

import android.os.Message;

/**
 * ui界面请求事件
 */
public class UIInComingEvent {
    public final Message message;

    public UIInComingEvent(Message message) {
        this.message = message;
    }
}
