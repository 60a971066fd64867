/*
 * Wraps an EngineRecognizer as a single process-wide instance and relays the engine's callbacks to
 * every registered non-null SpeechListener. startRecognize builds a parameter map, starts the
 * engine and plays a start beep. The engine's ready, volume, partial and final result, error and
 * exit callbacks then fan out to the listeners. A SilenceTimer restarts when the engine reports
 * ready and is cancelled when speech begins; if it runs out, it stops the engine or cancels the
 * listeners. The recognizing and engineActive flags are shared between all these paths, and
 * destroy releases the engine and clears the singleton, so the next getInstance builds a fresh
 * object.
 */
package com.ralnevex.recognize.speech;

import android.content.Context;
import android.os.CountDownTimer;

import com.ralnevex.recognize.speech.result.EngineRecognizer;
import com.ralnevex.recognize.speech.result.RecognizeResult;
import com.ralnevex.recognize.event.RecognizeCallback;
import com.ralnevex.speech.SpeechListener;
import com.ralnevex.utils.file.FileUtils;
import com.ralnevex.utils.log.FileLog;
import com.ralnevex.utils.media.BeepPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static String TAG = "RalnevexSpeechRecognizer";

    private static SpeechRecognizer instance;
    private Context mContext;

    protected int mStatus;
    protected EngineRecognizer engine;
    private ArrayList<SpeechListener> listeners = new ArrayList<>();

    private HashMap<String, String> pendingParams = new LinkedHashMap<>();
    private boolean recognizing = false;
    private boolean engineActive = false;

    /**
     * Counts down 3000 ms with ticks every 1000 ms; onTick is empty, so only onFinish has any
     * effect.
     */
    private SilenceTimer silenceTimer = new SilenceTimer(3000, 1000);

    private class SilenceTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SilenceTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        /**
         * Runs when three seconds pass after onAsrReady with no onAsrBegin in between. An active
         * engine run is stopped so it can end through its own callbacks; otherwise listeners get
         * onCancel directly. Nothing happens once engine is null, which is the case after destroy.
         */
        @Override
        public void onFinish() {
            if (engine != null) {
                FileLog.d(TAG, "MyCountDownTimer onFinish");
                if (engineActive) {
                    FileLog.d(TAG, "MyCountDownTimer onFinish mRecognizer stop");
                    engine.stop();
                } else if (listeners != null) {
                    for (SpeechListener l : listeners) {
                        if (l != null) {
                            FileLog.d(TAG, "MyCountDownTimer onFinish mRecognizeListeners onCancel");
                            l.onCancel();
                        }
                    }
                }
                recognizing = false;
            }
        }
    }

    /**
     * Lazily creates the instance; only the first caller's Context is kept, and later Context
     * arguments are ignored until destroy clears the instance.
     */
    public static synchronized  SpeechRecognizer getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechRecognizer(context);
        }
        return instance;
    }

    /**
     * 是否正在识别
     */
    public boolean isRecognizing() {
        return recognizing;
    }

    private SpeechRecognizer(Context context) {
        mContext = context;
        // Each override forwards to the base RecognizeCallback and then turns the engine event
        // into SpeechListener calls or flag and timer updates.
        this.engine = new EngineRecognizer(context, new RecognizeCallback(null) {

            @Override
            public void onAsrReady() {
                FileLog.d(TAG, "onAsrReady");
                super.onAsrReady();

                //重启计数器
                resetSilenceTimer();

                pendingParams.clear();
                if (listeners != null) {
                    for (SpeechListener l : listeners) {
                        if (l != null) {
                            l.onBeginningOfSpeech();
                        }
                    }
                }
            }

            @Override
            public void onAsrBegin() {
                FileLog.d(TAG, "onAsrBegin");
                super.onAsrBegin();

                // Speech has started, so the silence countdown must not fire; otherwise onFinish
                // would stop the engine mid-utterance.
                cancelSilenceTimer();
            }

            @Override
            public void onAsrEnd() {
                super.onAsrEnd();
                FileLog.d(TAG, "onAsrEnd");

                // onEndOfSpeech is sent from the beep's completion callback rather than right
                // away, so listeners react after the stop sound has played.
                BeepPlayer.play(mContext, "lib_recognize_stop.mp3", new BeepPlayer.ICompletionListener() {
                    @Override
                    public void onCompletion() {
                        if (listeners != null) {
                            for (SpeechListener l : listeners) {
                                if (l != null) {
                                    l.onEndOfSpeech();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onAsrVolume(int volumePercent, int volume) {
                FileLog.d(TAG, "onAsrVolume volumePercent：" + volumePercent + " volume:" + volume);

                if (listeners != null) {
                    for (SpeechListener l : listeners) {
                        if (l != null) {
                            l.onVolumeUpdate(volume);
                        }
                    }
                }
            }

            @Override
            public void onAsrPartialResult(String[] results, RecognizeResult recogResult) {
                FileLog.d(TAG, "onAsrPartialResult recogResult:" + (recogResult != null ? recogResult.getRawJson() : "NULL"));

                super.onAsrPartialResult(results, recogResult);

                if (listeners != null) {
                    for (SpeechListener l : listeners) {
                        if (l != null) {
                            // Only the first hypothesis is forwarded, marked as not final; this
                            // assumes the engine passes at least one entry in results.
                            l.onResults(results[0], null, false);
                            FileLog.d(TAG, "onAsrPartialResult 返回:" + results[0]);
                        }
                    }
                }
            }

            @Override
            public void onAsrFinalResult(String[] results, RecognizeResult recogResult) {
                FileLog.d(TAG, "onAsrFinalResult recogResult:" + (recogResult != null ? recogResult.getRawJson() : "NULL"));

                super.onAsrFinalResult(results, recogResult);

                pendingParams.clear();
                if (listeners != null) {
                    for (SpeechListener l : listeners) {
                        if (l != null) {
                            // Same as the partial path but marked final, so listeners can tell the
                            // closing text from interim updates.
                            l.onResults(results[0], null, true);
                            FileLog.d(TAG, "onAsrFinalResult 返回:" + results[0]);
                        }
                    }
                }

                // After a final result the reported volume is forced to 0, so any level display
                // drops back to rest.
                if (listeners != null) {
                    for (SpeechListener l : listeners) {
                        if (l != null) {
                            l.onVolumeUpdate(0);
                        }
                    }
                }
            }

            @Override
            public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecognizeResult recogResult) {
                FileLog.d(TAG, "onAsrFinishError errorCode：" + errorCode + " subErrorCode:" + subErrorCode + " descMessage:" + descMessage + " recogResult:" + (recogResult != null ? recogResult.getRawJson() : "NULL"));

                super.onAsrFinishError(errorCode, subErrorCode, descMessage, recogResult);

                // Both flags are cleared before listeners hear of the error, so a listener calling
                // isRecognizing or startRecognize from onError sees an idle state.
                recognizing = false;
                engineActive = false;
                // 将引擎错误码转换为对外的错误码
                switch (errorCode) {
                    case 7: {
                        errorCode = 10118;
                        break;
                    }
                    case 1:
                    case 2:
                    case 4: {
                        errorCode = 10114;
                        break;
                    }

                    case 3: {
                        errorCode = 10118;
                        break;
                    }
                }

                pendingParams.clear();
                if (listeners != null) {
                    for (SpeechListener l : listeners) {
                        if (l != null) {
                            l.onError(errorCode);
                        }
                    }
                }
            }

            @Override
            public void onAsrOnlineNluResult(String nluResult) {
                FileLog.d(TAG, "onAsrOnlineNluResult nluResult:" + nluResult);
                super.onAsrOnlineNluResult(nluResult);
            }

            @Override
            public void onAsrFinish(RecognizeResult recogResult) {
                FileLog.d(TAG, "onAsrFinish recogResult:" + (recogResult != null ? recogResult.getRawJson() : "NULL"));
                super.onAsrFinish(recogResult);
            }

            @Override
            public void onAsrLongFinish() {
                FileLog.d(TAG, "onAsrLongFinish");
                super.onAsrLongFinish();
            }

            @Override
            public void onOfflineLoaded() {
                FileLog.d(TAG, "onOfflineLoaded");
                super.onOfflineLoaded();
            }

            @Override
            public void onOfflineUnLoaded() {
                FileLog.d(TAG, "onOfflineUnLoaded");
                super.onOfflineUnLoaded();
            }

            @Override
            public void onAsrExit() {
                FileLog.d(TAG, "onAsrExit");
                super.onAsrExit();

                // onAsrExit is the point where the engine run has fully ended, so both flags are
                // cleared here as well as on error.
                cancelSilenceTimer();

                recognizing = false;
                engineActive = false;
            }
        });

        mStatus = 2;
    }


    /**
     * With an engine run active, engine.stop lets the engine finish and report through the
     * callbacks, which clear engineActive. Without one, listeners are told onCancel directly.
     * Either way the silence timer is cancelled first so it cannot fire afterwards.
     */
    public void stopRecognize() {
        FileLog.d(TAG, "stopRecognize");


        cancelSilenceTimer();

        if (engineActive) {
            engine.stop();
            FileLog.d(TAG, "stopRecognize mRecognizer stop");

        } else {
            if (listeners != null) {
                for (SpeechListener l : listeners) {
                    if (l != null) {
                        l.onCancel();
                        FileLog.d(TAG, "stopRecognize mRecognizeListeners onCancel");
                    }
                }
            }
        }

        recognizing = false;
    }

    /**
     * Unlike stopRecognize, this always cancels the engine when one exists and always sends
     * onCancel to the listeners, whether or not a run was active.
     */
    public void abort() {
        FileLog.d(TAG, "abort");

        cancelSilenceTimer();

        if (this.engine != null) {
            engine.cancel();
            FileLog.d(TAG, "abort mRecognizer cancel");

        }

        if (listeners != null) {
            for (SpeechListener l : listeners) {
                if (l != null) {
                    l.onCancel();
                    FileLog.d(TAG, "abort mRecognizeListeners onCancel");
                }
            }
        }

        recognizing = false;
    }

    /**
     * Setting silenceTimer to null turns the reset and cancel helpers into no-ops; the engine is
     * released and the singleton cleared, so this object should not be used afterwards.
     */
    public void destroy() {
        FileLog.d(TAG, "destroy");

        cancelSilenceTimer();

        silenceTimer = null;

        this.engine.release();
        this.engine = null;
        instance = null;
    }

    public String getEngineName() {
        return "百度语音识别";
    }

    /**
     * An active previous run is cancelled before a new one starts. The method returns true every
     * time, and msec and endSilence are not read.
     */
    public boolean startRecognize(long msec, boolean endSilence, boolean isCommonWrod) {
        if (this.engineActive) {
            FileLog.d(TAG, "startRecognize mRecognizer cancel");
            this.engine.cancel();
        }
        FileLog.d(TAG, "startRecognize");

        recognizing = true;

        Map<String, Object> params = new HashMap();
        params.put("accept-audio-volume", true); // 展示音量
        params.put("disable-punctuation", false); // 启用标点
        params.put("accept-audio-data", isCommonWrod); // 是否需要保留录音文件
        params.put("vad.endpoint-timeout", 2000);
        params.put("vad", "dnn");

        // When isCommonWrod is true, the engine keeps the audio data and is given a target file
        // named outfile.pcm inside a directory under the SD card path; the directory is created
        // first if it does not exist.
        if (isCommonWrod) {
            String outfile = FileUtils.getSDCardPath() + "/Safety/gsjk/baiduASR";
            if (!FileUtils.fileExists(outfile)) {
                FileUtils.makeDirs(outfile);
            }

            outfile += File.separator + "outfile.pcm";

            // 录音文件写入路径
            params.put("outfile", outfile);
        }

        this.engine.start(params);
        // The flag is set only after start is called, and it routes stopRecognize and the silence
        // timer through engine.stop instead of onCancel.
        this.engineActive = true;

        BeepPlayer.play(mContext, "lib_recognize_start.mp3", null);

        return true;
    }

    /**
     * Duplicates are rejected by contains, which uses equals, so registering the same listener
     * twice still gives it one callback per event.
     */
    public void addListener(SpeechListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(SpeechListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * Cancelling before start makes the countdown restart from the full three seconds instead of
     * continuing an earlier run.
     */
    private void resetSilenceTimer() {
        if (silenceTimer != null) {
            silenceTimer.cancel();
            silenceTimer.start();
        }
    }

    private void cancelSilenceTimer() {
        if (silenceTimer != null) {
            silenceTimer.cancel();
        }
    }
}
