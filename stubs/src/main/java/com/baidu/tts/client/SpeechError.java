// Stand-in for the Baidu TTS SDK's SpeechError: what went wrong, with its description.
package com.baidu.tts.client;

public class SpeechError {
    private final String detailMessage;

    public SpeechError(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
