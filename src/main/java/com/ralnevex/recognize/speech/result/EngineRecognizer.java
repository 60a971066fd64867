package com.ralnevex.recognize.speech.result;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;
import com.ralnevex.recognize.event.RecogEventAdapter;
import com.ralnevex.recognize.event.RecognizeCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * The Baidu recognizer ("asr" EventManager): commands go in through send, and its events come back
 * through RecogEventAdapter to the callback. After release every call does nothing.
 */
public class EngineRecognizer {

    private EventManager asr;
    private EventListener eventListener;

    public EngineRecognizer(Context context, RecognizeCallback callback) {
        eventListener = new RecogEventAdapter(callback);
        asr = EventManagerFactory.create(context, "asr");
        asr.registerListener(eventListener);
    }

    /**
     * Starts a session; the params are sent to the engine as one JSON object.
     */
    public void start(Map<String, Object> params) {
        if (asr != null) {
            asr.send(SpeechConstant.ASR_START, new JSONObject(params).toString(), null, 0, 0);
        }
    }

    /**
     * Stops recording; the engine still delivers the result of what was heard.
     */
    public void stop() {
        if (asr != null) {
            asr.send(SpeechConstant.ASR_STOP, "{}", null, 0, 0);
        }
    }

    /**
     * Drops the session without a result.
     */
    public void cancel() {
        if (asr != null) {
            asr.send(SpeechConstant.ASR_CANCEL, "{}", null, 0, 0);
        }
    }

    public void release() {
        if (asr != null) {
            cancel();
            asr.unregisterListener(eventListener);
            asr = null;
        }
    }
}
