package com.ralnevex.voice.player;

import android.content.Context;

import com.ralnevex.utils.log.FileLog;
import com.ralnevex.utils.media.PhoneStatusUtil;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voice.audiofocus.AudioFocus;
import com.ralnevex.voice.sdk.VoiceSdk;
import com.ralnevex.voicelib.utils.AppUtil;

/**
 * Description: Static entry point for speaking text; the actual speaking and stopping run on the thread pool.
 */
public final class TtsPlayer {
    public static int currentState = 0;
    /**
     * The default speed of the text voice.
     */
    public static int defaultSpeed = 5;
    /**
     * The default volume of the text voice.
     */
    public static int defaultVolume = 10;

    /**
     * The currently Tts Player is playing?
     *
     * @return true is playing. false is not.
     */
    public synchronized static boolean isPlaying() {
        // Reports false when no speech engine is registered with VoiceSdk.
        if (VoiceSdk.getTtsCallback() != null) {
            return VoiceSdk.getTtsCallback().isSpeaking();
        }
        return false;
    }

    /**
     * Play a text voice in app of foreground.
     *
     * @param text       the text is used for ttsPlayer to sound.
     * @param onListener the listener notified of the playback result; may be null.
     */
    public synchronized static void playText(Context context, boolean interrupt, String text, PlaybackListener onListener) {
        FileLog.e("Tts", "playText");
        // 1. 当前应用不在前台，则返回
        if (!AppUtil.isActivityForeground(context)) {
            if (onListener != null)
                onListener.onStop();
            return;
        }
        // Passes the application context because the work runs later on a pool thread, after the
        // caller may be gone.
        speakInBackground(context.getApplicationContext(), interrupt, text, onListener);
    }

    /**
     * The class lock is held only while the task is queued, so two calls are not serialised while
     * speaking. Speaking while the phone is in use is refused and reports onStop. When no engine
     * is registered, the listener gets no callback at all.
     */
    public synchronized static void speakInBackground(final Context context, final boolean interrupt, final String text, final PlaybackListener listener) {
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                if (PhoneStatusUtil.isInUse(context)) {
                    FileLog.e("Tts", "PhoneStatusUtil: isInUse");
                    if (listener != null)
                        listener.onStop();
                    return;
                }
                if (VoiceSdk.getTtsCallback() != null) {
                    VoiceSdk.getTtsCallback().speak(text, interrupt, new TtsCallback() {

                        @Override
                        public void onStart() {
                            // Audio focus is requested only once the engine really starts. onStart
                            // is not forwarded because PlaybackListener has no such method.
                            AudioFocus.requestFocus();
                        }

                        @Override
                        public void onSuccess() {
                            if (listener != null)
                                listener.onSuccess();
                        }

                        @Override
                        public void onError() {
                            if (listener != null)
                                listener.onError();
                        }

                        @Override
                        public void onStop() {
                            if (listener != null)
                                listener.onStop();
                        }
                    });
                }
            }
        });
    }

    /**
     * Same as stop(): mode does not change what happens.
     */
    public static void stop(int mode) {
        stop();
    }

    public static void stop() {
        // Stopping is queued like speaking, so this returns before the engine has stopped.
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                if (VoiceSdk.getTtsCallback() != null) {
                    VoiceSdk.getTtsCallback().stopSpeak();
                }
            }
        });
    }

    /**
     * Result of one playText or speakInBackground call. A refused request ends in onStop.
     */
    public interface PlaybackListener {

        void onSuccess();

        void onError();

        void onStop();
    }
}
