/*
 * Receives start, stop, success and error notices from a speech engine.
 */
package com.ralnevex.speech2;

public interface SpeechCallback {
    void onSuccess();
    void onError();

    void onStart();
    void onStop();
}
