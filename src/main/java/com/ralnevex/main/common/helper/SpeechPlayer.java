/*
 * Adapts TtsUtil speech output to the voice SDK's TtsEngine: speak forwards the text and relays
 * each SpeechCallback event to the caller's TtsCallback, while isSpeaking and stopSpeak delegate
 * directly.
 */
package com.ralnevex.main.common.helper;

import com.ralnevex.common.helper.TtsUtil;
import com.ralnevex.main.MainApplication;
import com.ralnevex.speech2.SpeechCallback;
import com.ralnevex.utils.log.FileLog;
import com.ralnevex.voice.sdk.TtsEngine;
import com.ralnevex.voice.player.TtsCallback;

/**
 * 语音合成播放器
 */
public class SpeechPlayer implements TtsEngine {
    @Override
    public boolean isSpeaking() {
        return TtsUtil.isSpeaking();
    }

    @Override
    public void speak(String content, boolean isAlert, TtsCallback callback) {
        // When voice alarm playback is disabled, nothing is spoken and the caller gets onStop at
        // once, so it still sees the request end.
        if (!VoiceAlarmHelper.instance.isVoiceAlarmEnabled()){
            if (callback != null)
                callback.onStop();
            return;
        }

        FileLog.e("Tts","MainApplication startSpeak");
        TtsUtil.startSpeak(
                MainApplication.HELPER.getApplication(), content, isAlert, new SpeechCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null)
                            callback.onStart();
                    }
                    @Override
                    public void onSuccess() {
                        if (callback != null)
                            callback.onSuccess();
                    }
                    @Override
                    public void onError() {
                        if (callback != null)
                            callback.onError();
                    }
                    @Override
                    public void onStop() {
                        if (callback != null)
                            callback.onStop();
                    }
                });
    }

    @Override
    public void stopSpeak() {
        TtsUtil.stopSpeak();
    }
}
