/*
 * Drives voice recognition for the search screen through a shared recognizer singleton.
 * startListening registers this presenter's listener, starts recognition and takes transient audio
 * focus. Listener callbacks turn recognizer events into view calls, and error codes are routed
 * either to an empty result or to an error message. Losing audio focus cancels the search through
 * the view. detachView gives focus back and unregisters the listener, so it must be called to stop
 * callbacks from the shared recognizer.
 */
package com.ralnevex.main.function.health.voice.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.main.common.helper.AiInsuranceCache;
import com.ralnevex.main.function.health.voice.view.VoiceView2;
import com.ralnevex.recognize.SpeechRecognizer;
import com.ralnevex.speech.SpeechListener;
import com.orhanobut.logger.Logger;

/**
 * 语音搜索控制器。
 */
public class VoiceSearchPresenter extends BasePresenter<Void, VoiceView2> {

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;//请求焦点监听

    public VoiceSearchPresenter(VoiceView2 view) {
        super(view);
    }

    /**
     * Nothing is loaded here; results arrive only through the speech listener.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onData(Void data) {

    }

    @Override
    public void onError(int errCode, String error) {

    }

    /**
     * Callbacks from the recognizer; the error, result and cancel callbacks check view for null
     * because it may already be detached.
     */
    private SpeechListener mRecognizeListener = new SpeechListener() {
        @Override
        public void onError(int errCode) {
            switch (errCode) {

                case 10118:// 未检测到语音输入
                    if (view != null) {
                        // A null result makes the activity show its no-speech tip and close itself
                        // after a delay.
                        view.showResult(null);
                    }
                    break;
                // These four codes share one message; any code not listed falls to the default
                // start-failure message.
                case 10114:
                case 20001:
                case 20002:
                case 20003:
                    // 网络错误
                    if (view != null) {
                        view.showError2(context.getString(R.string.voice_search_network_exception));
                    }
                    break;

                default:
                    // 启动语音服务出现异常
                    if (view != null) {
                        view.showError2(context.getString(R.string.voice_search_start_exception));
                    }
                    break;
            }

            // Logged for every code, after the view has been updated.
            Logger.t("SpeechRecognizerHelper").d("errCode:" + errCode);

        }

        @Override
        public void onEndOfSpeech() {
            view.endOfSpeech();
            Logger.t("SpeechRecognizerHelper").d("endOfSpeech");
        }

        @Override
        public void onVolumeUpdate(int volume) {

        }

        @Override
        public void onBeginningOfSpeech() {
            Logger.t("SpeechRecognizerHelper").d("onBeginningOfSpeech");
        }

        @Override
        public void onResults(String text, String fileUrl, boolean lastMessage) {
            Logger.t("SpeechRecognizerHelper").d("onResults:" + text);
            // Only the final message reaches the view; intermediate ones are only logged.
            if (lastMessage) {
                if (view != null) {
                    view.showResult(text);
                }
                // The cache is cleared only when the text is non-empty, the cache is enabled and
                // it matches the text; the view has already received the result by then.
                if (!TextUtils.isEmpty(text) && AiInsuranceCache.isEnabled() && AiInsuranceCache.matches(text)) {
                    AiInsuranceCache.clear();
                }
            }
        }

        @Override
        public void onCancel() {
            Logger.t("SpeechRecognizerHelper").d("onCancel");
            if (view != null) {
                view.onSearchCancelled();
            }
        }
    };

    /**
     * The listener is set before recognition starts so that callbacks from the start reach this
     * presenter; the start flag comes from the cache's enabled state.
     */
    public void startListening() {
        SpeechRecognizer.getInstance().setListener(mRecognizeListener);
        SpeechRecognizer recognizer = SpeechRecognizer.getInstance();
        boolean startListening = recognizer.startListening(AiInsuranceCache.isEnabled());
        // On a failed start the view shows the restart tip and the activity closes two seconds
        // later, but audio focus is still requested below.
        if (!startListening) {
            if (view != null) {
                view.showError2(context.getString(R.string.voice_service_restart_tip));
            }
        }
        requestAudioFocus();
    }

    //请求焦点
    private void requestAudioFocus() {
        // Every kind of focus loss, including transient and duckable ones, cancels the search;
        // gaining focus does nothing.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        onSearchCancelled();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                    default:
                        break;
                }
            }
        };


        // Any exception from getting the service or requesting focus is swallowed, so recognition
        // goes on either way.
        try {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(audioFocusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
        }
    }

    //放弃焦点
    private void abandonAudioFocus() {
        // Clearing the field makes a second call do nothing.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
            mAudioManager = null;
        }
    }

    private void onSearchCancelled() {
        if (view != null) {
            view.onSearchCancelled();
        }
    }

    /**
     * Focus is released and the listener is removed from the shared recognizer after the view
     * detaches, so later recognizer events no longer reach this presenter.
     */
    @Override
    public void detachView() {
        super.detachView();
        abandonAudioFocus();
        if (mRecognizeListener != null) {
            SpeechRecognizer.getInstance().removeListener(mRecognizeListener);
        }
    }

}
