/*
 * Static wrapper around the system AudioManager that requests and releases music-stream audio
 * focus with one shared listener, and reacts to lost focus by posting events and stopping
 * text-to-speech. init must run first with a Context; until then request and abandon calls find no
 * manager and do nothing. The same listener object is passed to request and abandon, which is how
 * the system matches the two calls.
 */
package com.ralnevex.common.helper;

import android.content.Context;
import android.media.AudioManager;

import com.ralnevex.router.event.AudioFocusLongLostEvent;
import com.ralnevex.router.event.AudioFocusLostEvent;
import com.ralnevex.utils.EventBusUtils;

public class AudioFocusHelper {
    private static AudioManager mAudioManager;

    public static void init(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * Requests focus for a short, temporary use rather than indefinite playback.
     */
    public static void requestTransientFocus() {
        requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static void requestExclusiveFocus() {
        requestFocus(AudioManager.AUDIOFOCUS_GAIN);
    }

    private static void requestFocus(int duration) {
        try {
            if (mAudioManager != null) {
                mAudioManager.requestAudioFocus(
                        audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void abandonFocus() {
        try {
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 监听音频焦点变化，失去焦点时停止语音播报
     */
    private static AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // On a temporary loss, speech stops and focus is given up entirely, so it must be
            // requested again before the next playback.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {//暂时丢失焦点
                EventBusUtils.postAsync(new AudioFocusLostEvent());
                TtsUtil.stopSpeak();
                abandonFocus();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {//获取焦点

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {//长久失去焦点
                // A permanent loss posts both the ordinary lost event and the long-lost event.
                EventBusUtils.postAsync(new AudioFocusLostEvent());
                EventBusUtils.postAsync(new AudioFocusLongLostEvent());
                TtsUtil.stopSpeak();
                abandonFocus();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // When the app could merely lower its volume, speech is still stopped, but focus
                // is kept rather than abandoned.
                EventBusUtils.postAsync(new AudioFocusLostEvent());
                TtsUtil.stopSpeak();
            } else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
                EventBusUtils.postAsync(new AudioFocusLostEvent());
                TtsUtil.stopSpeak();
            }

        }
    };

}
