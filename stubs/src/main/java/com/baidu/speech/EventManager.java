// Stand-in for the Baidu speech recognition SDK's EventManager, the recognizer. It takes the commands
// asr.start, asr.stop and asr.cancel and sends its events to the registered listeners on the main looper.
// With no microphone, speech comes only as text handed in through EventManagerFactory.hearText: between
// asr.start and the end of the session, text is recognized as said. asr.stop before any text ends the
// session with a "no speech" error.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
    // The error the recognizer gives when it heard nothing it could recognize.
    private static final int ERROR_NO_MATCH = 7;
    private static final int SUB_ERROR_NO_MATCH = 7001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    // From asr.start until speech is heard or the session is stopped or cancelled.
    private boolean listening;
    // From asr.start until asr.exit has been sent.
    private boolean running;

    EventManager() {
    }

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void send(String name, String params, byte[] data, int offset, int length) {
        if (SpeechConstant.ASR_START.equals(name)) {
            handler.removeCallbacksAndMessages(null);
            running = true;
            listening = true;
            post("asr.ready", "{}");
        } else if (SpeechConstant.ASR_STOP.equals(name)) {
            if (listening) {
                listening = false;
                post("asr.end", "{}");
                post("asr.finish", error(ERROR_NO_MATCH, SUB_ERROR_NO_MATCH, "No recognition result match."));
                postExit();
            }
        } else if (SpeechConstant.ASR_CANCEL.equals(name)) {
            if (running) {
                handler.removeCallbacksAndMessages(null);
                listening = false;
                postExit();
            }
        }
    }

    /**
     * Recognizes the text if this recognizer is listening: speech begins, a partial result, speech ends,
     * the final result, finish and exit.
     */
    boolean hear(String text) {
        if (!listening) {
            return false;
        }
        listening = false;
        post("asr.begin", "{}");
        post("asr.partial", result(text, "partial_result"));
        post("asr.end", "{}");
        post("asr.partial", result(text, "final_result"));
        post("asr.finish", result(text, "final_result"));
        postExit();
        return true;
    }

    private String result(String text, String type) {
        try {
            JSONArray words = new JSONArray().put(text);
            JSONObject origin = new JSONObject().put("word", words);
            return new JSONObject()
                    .put("error", 0)
                    .put("sub_error", 0)
                    .put("desc", "Speech Recognize success.")
                    .put("result_type", type)
                    .put("results_recognition", words)
                    .put("origin_result", origin)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String error(int error, int subError, String desc) {
        try {
            return new JSONObject()
                    .put("error", error)
                    .put("sub_error", subError)
                    .put("desc", desc)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void postExit() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                dispatch("asr.exit", "{}");
            }
        });
    }

    private void post(final String name, final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(name, params);
            }
        });
    }

    private void dispatch(String name, String params) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(name, params, null, 0, 0);
        }
    }
}
