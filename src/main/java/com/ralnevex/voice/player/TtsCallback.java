/*
 * Speech progress callbacks; TtsPlayer requests audio focus on onStart and forwards the other
 * three.
 */
package com.ralnevex.voice.player;

public interface TtsCallback {
    void onStart();

    void onSuccess();

    void onError();

    void onStop();
}
