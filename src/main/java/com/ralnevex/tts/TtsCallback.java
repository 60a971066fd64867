/*
 * Declares the four lifecycle callbacks of one speech playback.
 */
package com.ralnevex.tts;

/**
 * 语音合成回调接口
 */
public interface TtsCallback {

    void onStart();
    void onSuccess();
    void onError();
    void onStop();
}
