/*
 * Callbacks for one speech session: start and end of speech, volume updates, text results, errors
 * and cancellation.
 */
package com.ralnevex.speech;

public interface SpeechListener {
    void onBeginningOfSpeech();
    void onEndOfSpeech();
    void onError(int code);
    void onResults(String text,String result,boolean isLast);
    void onCancel();
    void onVolumeUpdate(int i);
}
