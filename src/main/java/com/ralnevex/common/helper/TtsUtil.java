/*
 * Every speak overload ends in the four-argument SpeechCallback form, which checks the switch and
 * then hands the text and callback to the shared TtsManager instance. A TtsCallback listener is
 * first wrapped into a SpeechCallback by toSpeechCallback. The stop and status calls pass straight
 * through to TtsManager.
 */
package com.ralnevex.common.helper;

import android.content.Context;

import com.ralnevex.common.base.application.BrBaseAppApplication;
import com.ralnevex.speech2.SpeechCallback;
import com.ralnevex.tts.TtsCallback;
import com.ralnevex.tts.TtsManager;

/**
 * Static speech calls over {@link TtsManager}. startSpeak speaks only while the voice broadcast
 * switch (ICommonClient.hasVoiceOpen) is on, and otherwise reports onStop at once; startSpeakAlways
 * and alerts speak regardless of it.
 */
public class TtsUtil {

    public static void startSpeak(Context context, String text) {
        // The cast picks the SpeechCallback overload, since a bare null would match both
        // four-argument forms.
        startSpeak(context, text, false, (SpeechCallback) null);
    }

    public static void startSpeak(Context context, String text, SpeechCallback callback) {
        startSpeak(context, text, false, callback);
    }

    public static void startSpeak(Context context, String text, boolean isAlert, SpeechCallback callback) {
        // Alerts skip the switch check. With the switch off, a non-alert request speaks nothing
        // and a given callback gets only onStop, so callers waiting for the end of speech still
        // finish.
        if (!isAlert && !BrBaseAppApplication.sCommonClient.hasVoiceOpen()) {
            if (callback != null) {
                callback.onStop();
            }
            return;
        }
        TtsManager.getInstance().speak(text, callback);
    }

    public static void startSpeak(Context context, String text, boolean isAlert, TtsCallback callback) {
        startSpeak(context, text, isAlert, toSpeechCallback(callback));
    }

    public static void startSpeakAlways(Context context, String text) {
        startSpeak(context, text, true, (SpeechCallback) null);
    }

    public static void startSpeakAlways(Context context, String text, TtsCallback callback) {
        startSpeak(context, text, true, callback);
    }

    public static void stopSpeak() {
        TtsManager.getInstance().stopSpeak();
    }

    public static boolean isSpeaking() {
        return TtsManager.getInstance().isSpeaking();
    }

    public static boolean isReady() {
        return TtsManager.isReady();
    }

    private static SpeechCallback toSpeechCallback(final TtsCallback callback) {
        // A null listener stays null, so the switch-off path calls no onStop, just as with a null
        // SpeechCallback.
        if (callback == null) {
            return null;
        }
        return new SpeechCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onStop() {
                callback.onStop();
            }
        };
    }
}
