/*
 * Contract for speaking text with a TtsCallback, stopping speech, and reporting whether speaking.
 */
package com.ralnevex.voice.sdk;

import com.ralnevex.voice.player.TtsCallback;

public interface TtsEngine {

    void speak(String tipText, boolean isNotify, TtsCallback ttsCallback);

    void stopSpeak();

    boolean isSpeaking();
}
