/*
 * Wraps one process-wide SpeechEngine, created as a BaiduTtsEngine on the first init call, behind
 * static readiness checks and a lazily built singleton used for playback. Nothing works until init
 * has run: speak, stopSpeak and the voice and speed setters do nothing, and isSpeaking and isReady
 * return false. The engine reports the end of initialization through its callback. That callback
 * sets the shared engineReady flag, which isInitialized reads.
 */
package com.ralnevex.tts;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevex.tts.baidu.BaiduTtsEngine;
import com.ralnevex.speech2.SpeechCallback;
import com.ralnevex.speech2.SpeechEngine;

public class TtsManager {
    private static SpeechEngine engine = null;
    /**
     * Marked volatile because the engine's callback may set it from a worker thread while callers
     * poll isInitialized.
     */
    private static volatile boolean engineReady = false;

    public static void init(Context context, boolean male, String speed) {
        // Later calls are ignored, so a voice or speed passed again here has no effect; use the
        // setters instead.
        if (engine == null) {
            engine = new BaiduTtsEngine();
            engine.initialize(context, male, speed, new SpeechCallback() {
                @Override
                public void onSuccess() {
                    engineReady = true;
                }

                @Override
                public void onError() {
                    engineReady = false;
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {

                }
            });
        }
    }

    public static boolean isInitialized() {
        return engineReady;
    }

    private static volatile TtsManager instance = null;

    private TtsManager() {
    }

    /**
     * Double-checked locking: the volatile field, together with the second null check inside the
     * lock, ensures only one instance is built when threads race.
     */
    public static TtsManager getInstance() {
        if (instance == null) {
            synchronized (TtsManager.class) {
                if (instance == null) {
                    instance = new TtsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 语音播报
     *
     * @param text         需要播报的文本
     * @param ttsCallback  播放回调
     */
    synchronized public void speak(String text, SpeechCallback ttsCallback) {
        // Empty text or a missing engine skips the call entirely, so ttsCallback receives no event
        // at all.
        if (!TextUtils.isEmpty(text) && engine != null) {
            engine.speak(text, ttsCallback);
        }
    }

    /**
     * 返回播放状态
     * @return 正在播放中：true,播放完成:false
     */
    public boolean isSpeaking() {
        if (engine != null)
            return engine.isSpeaking();
        return false;
    }

    /**
     * 停止语音播放
     */
    synchronized public void stopSpeak() {
        if (engine != null)
            engine.stopSpeak();
    }

    public static boolean isReady() {
        if (engine != null)
            return engine.isReady();
        return false;
    }

    /**
     * 设置语音合成音色
     *
     * @param male true: 男生音，false: 女生音
     */
    public void setMaleVoice(boolean male) {
        if (engine != null) {
            // The engine's setMuted takes the male flag and switches the voice model.
            engine.setMuted(male);
        }
    }

    /**
     * 设置语音合成语速
     *
     * @param speed 语速
     */
    public void setSpeed(final String speed) {
        if (engine != null) {
            // The speed string goes to the engine's setLanguage; BaiduTtsEngine throws for values
            // outside 0 to 9.
            engine.setLanguage(speed);
        }
    }
}
