/*
 * Declares a text-to-speech engine with calls to initialize it, speak text with a per-call
 * SpeechCallback, stop, mute, set the language and query readiness or speaking state.
 */
package com.ralnevex.speech2;

import android.content.Context;

public interface SpeechEngine {

    public void initialize(Context context, boolean isInitOK, String appid, SpeechCallback callback);
    public void setMuted(boolean muted);
    public void speak(String text, SpeechCallback callback);
    public void setLanguage(String language);
    public boolean isReady();
    public boolean isSpeaking();
    public void stopSpeak();
}
