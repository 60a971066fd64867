package com.ralnevex.recognize.event;

import android.os.Handler;
import android.os.Message;

import com.ralnevex.recognize.speech.result.RecognizeResult;

/**
 * The recognizer's events under the onAsr* names. RecogEventAdapter calls the RecogListener
 * methods; each one keeps the status of StatusRecogListener and then calls its onAsr* hook.
 * The hooks post the status (what) and a short description (obj) to the handler, when one is
 * given; subclasses override them to act on the events.
 */
public class RecognizeCallback extends StatusRecogListener {

    private Handler handler;

    public RecognizeCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReady() {
        super.onReady();
        onAsrReady();
    }

    @Override
    public void onBegin() {
        super.onBegin();
        onAsrBegin();
    }

    @Override
    public void onEnd() {
        super.onEnd();
        onAsrEnd();
    }

    @Override
    public void onVolumeChanged(int percent, int volume) {
        super.onVolumeChanged(percent, volume);
        onAsrVolume(percent, volume);
    }

    /**
     * A partial_result of asr.partial: a provisional text.
     */
    @Override
    public void onProvisionalResult(String[] results, RecognizeResult result) {
        super.onProvisionalResult(results, result);
        onAsrPartialResult(results, result);
    }

    /**
     * A final_result of asr.partial: the recognized text.
     */
    @Override
    public void onPartialResult(String[] results, RecognizeResult result) {
        super.onPartialResult(results, result);
        onAsrFinalResult(results, result);
    }

    @Override
    public void onPartialText(String text) {
        super.onPartialText(text);
        onAsrOnlineNluResult(text);
    }

    /**
     * asr.finish without an error.
     */
    @Override
    public void onFinalResult(RecognizeResult result) {
        super.onFinalResult(result);
        onAsrFinish(result);
    }

    @Override
    public void onError(int errorCode, int subErrorCode, String descMessage, RecognizeResult result) {
        super.onError(errorCode, subErrorCode, descMessage, result);
        onAsrFinishError(errorCode, subErrorCode, descMessage, result);
    }

    @Override
    public void onLongSpeechFinish() {
        super.onLongSpeechFinish();
        onAsrLongFinish();
    }

    @Override
    public void onExit() {
        super.onExit();
        onAsrExit();
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        onOfflineLoaded();
    }

    @Override
    public void onUnloaded() {
        super.onUnloaded();
        onOfflineUnLoaded();
    }

    public void onAsrReady() {
        sendStatus("引擎就绪，可以开始说话");
    }

    public void onAsrBegin() {
        sendStatus("检测到用户说话");
    }

    public void onAsrEnd() {
        sendStatus("检测到用户说话结束");
    }

    public void onAsrVolume(int volumePercent, int volume) {
    }

    public void onAsrPartialResult(String[] results, RecognizeResult recogResult) {
        sendStatus("临时识别结果：" + (results != null && results.length > 0 ? results[0] : ""));
    }

    public void onAsrFinalResult(String[] results, RecognizeResult recogResult) {
        sendStatus("识别结束，结果是：" + (results != null && results.length > 0 ? results[0] : ""));
    }

    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecognizeResult recogResult) {
        sendStatus("识别错误，错误码：" + errorCode + " ," + subErrorCode + " ; " + descMessage);
    }

    public void onAsrOnlineNluResult(String nluResult) {
        sendStatus("语义解析结果：" + nluResult);
    }

    public void onAsrFinish(RecognizeResult recogResult) {
        sendStatus("识别一段话结束");
    }

    public void onAsrLongFinish() {
        sendStatus("长语音识别结束");
    }

    public void onAsrExit() {
        sendStatus("识别引擎结束并空闲中");
    }

    public void onOfflineLoaded() {
        sendStatus("离线资源加载成功");
    }

    public void onOfflineUnLoaded() {
        sendStatus("离线资源卸载成功");
    }

    private void sendStatus(String text) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = status;
            msg.obj = text;
            handler.sendMessage(msg);
        }
    }
}
