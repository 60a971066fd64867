/*
 * Empty event posted by ServerInComingHandler once it has registered on EventBus.
 */
package com.ralnevex.voice.uievent;

public class VoiceServiceInitedEvent {

    public VoiceServiceInitedEvent() {
    }
}
