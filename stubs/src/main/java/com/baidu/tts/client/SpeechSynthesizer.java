// Stand-in for the Baidu TTS SDK's SpeechSynthesizer, a speech engine. It plays no audio: each text is
// answered on the main looper with the listener's callbacks in the engine's order (onSynthesizeStart,
// onSynthesizeFinish, onSpeechStart, onSpeechProgressChanged, onSpeechFinish). Auth always succeeds.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.auth.AuthInfo;

import java.util.List;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_VOCODER_OPTIM_LEVEL = "vocoder_optim_level";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing here depends on the parameters, so they are accepted and not kept.
     */
    public int setParam(String key, String value) {
        return 0;
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(null);
    }

    /**
     * Returns 0 without loading any engine. The SDK's initTts gives a nonzero code when setup
     * fails, which never happens here.
     */
    public int initTts(TtsMode mode) {
        return 0;
    }

    public int loadModel(String speechModelPath, String textModelPath) {
        return 0;
    }

    /**
     * The utterance id of a single text is "0".
     */
    public int speak(String text) {
        post(text, "0");
        return 0;
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        for (SpeechSynthesizeBag bag : bags) {
            post(bag.getText(), bag.getUtteranceId());
        }
        return 0;
    }

    /**
     * Drops every callback not yet delivered.
     */
    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    /**
     * No onSynthesizeDataArrived or onError is ever posted, unlike the SDK, which hands over audio
     * data as it synthesizes. Progress jumps straight to the text's length.
     */
    private void post(final String text, final String utteranceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSynthesizeStart(utteranceId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSynthesizeFinish(utteranceId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeechStart(utteranceId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeechProgressChanged(utteranceId, text.length());
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeechFinish(utteranceId);
            }
        });
    }
}
