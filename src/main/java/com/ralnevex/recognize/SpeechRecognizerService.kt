/*
 * Runs a shared SpeechRecognizer engine inside an Android bound service and exposes it through
 * RecognizerBinder. The engine is obtained in onCreate, and most binder calls forward to service
 * methods that act on it. Each client callback is wrapped in a RecognizeCallbackAdapter and kept
 * in a map keyed by the callback's binder. After releaseRecognizer runs, the engine field is null,
 * so later calls do nothing or return false or null.
 */
package com.ralnevex.recognize

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Process
import com.ralnevex.recognize.speech.SpeechRecognizer
import com.ralnevex.speech.SpeechListener
import com.ralnevex.utils.log.FileLog

class SpeechRecognizerService : Service() {

    private var recognizerEngine: SpeechRecognizer? = null

    private var mRecognizeListener: SpeechListener? = null

    /**
     * Keying by asBinder lets the same client be found again even when a different proxy object
     * arrives for it. A null callback is stored under the null key.
     */
    private val mRecognizeListeners = HashMap<IBinder?, SpeechListener>()

    override fun onCreate() {
        super.onCreate()
        if (recognizerEngine == null) {
            recognizerEngine = SpeechRecognizer.getInstance(application)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseRecognizer()
    }

    @Synchronized
    fun releaseRecognizer() {
        // An active session is aborted first. The engine is then destroyed and dropped whether or
        // not it was recognizing.
        if (recognizerEngine?.isRecognizing == true) {
            recognizerEngine?.abort()
        }
        recognizerEngine?.destroy()
        recognizerEngine = null
    }

    override fun onBind(intent: Intent): IBinder {
        // Each bind gets a new binder object, but all of them act on this one service and its
        // engine.
        return RecognizerBinder()
    }

    /**
     * 是否识别的状态
     */
    fun isRecognizing(): Boolean {
        return recognizerEngine?.isRecognizing ?: false
    }

    /**
     * 开始识别
     */
    @Synchronized
    fun startRecognition(vadEndMs: Long, writeWav: Boolean, ignoreNoResultErrors: Boolean): Boolean {
        // Returns false when there is no engine or a recognition is already running; otherwise it
        // returns what startRecognize reports. The method is synchronized so two clients cannot
        // both pass the isRecognizing check.
        return recognizerEngine?.let {
            if (!it.isRecognizing) {
                it.startRecognize(vadEndMs, writeWav, ignoreNoResultErrors)
            } else {
                false
            }
        } ?: false
    }

    /**
     * 停止识别
     */
    fun stopCapture() {
        recognizerEngine?.stopRecognize()
    }

    /**
     * 中断识别
     */
    fun abort() {
        recognizerEngine?.abort()
    }

    /**
     * 添加回掉
     */
    @Synchronized
    fun addListener(callback: IRecognizeCallback?) {
        // Each callback keeps its own adapter; registering the same callback again replaces it.
        mRecognizeListeners.remove(callback?.asBinder())?.let { recognizerEngine?.removeListener(it) }
        // A null callback still gets an adapter, and that adapter ignores every event.
        val listener = RecognizeCallbackAdapter(callback)
        mRecognizeListener = listener
        mRecognizeListeners[callback?.asBinder()] = listener
        recognizerEngine?.addListener(listener)
    }

    /**
     * 移除回掉
     */
    @Synchronized
    fun removeListener(callback: IRecognizeCallback?) {
        // Only the adapter registered for this callback is removed.
        mRecognizeListeners.remove(callback?.asBinder())?.let {
            recognizerEngine?.removeListener(it)
            // The identity comparison clears the last-added field only when it holds this exact
            // adapter.
            if (mRecognizeListener === it) mRecognizeListener = null
        }
    }

    /**
     * 语音识别的引擎
     */
    fun getRecognizedText(): String? {
        // Clients receive this value as the binder's getVersion result.
        return recognizerEngine?.engineName
    }

    /**
     * Binder calls arrive on binder threads. The synchronized outer methods serialize starting,
     * releasing and listener changes on the service instance.
     */
    private inner class RecognizerBinder : ISpeechRecognizerService.SpeechRecognizerServiceStub() {

        override fun setParams(debug: Boolean, dir: String?) {
            // Sets FileLog's directory and debug flag for the whole process, not for one client.
            FileLog.setConfig(dir, debug)
        }

        override fun isListening(): Boolean {
            return this@SpeechRecognizerService.isRecognizing()
        }

        override fun startCapture(vadEndMs: Long, writeWav: Boolean, ignoreNoResultErrors: Boolean): Boolean {
            return this@SpeechRecognizerService.startRecognition(vadEndMs, writeWav, ignoreNoResultErrors)
        }

        override fun stopCapture() {
            this@SpeechRecognizerService.stopCapture()
        }

        override fun abort() {
            this@SpeechRecognizerService.abort()
        }

        override fun registerCallback(callback: IRecognizeCallback?) {
            this@SpeechRecognizerService.addListener(callback)
        }

        override fun unregisterCallback(callback: IRecognizeCallback?) {
            this@SpeechRecognizerService.removeListener(callback)
        }

        override fun getVersion(): String? {
            return this@SpeechRecognizerService.getRecognizedText()
        }

        override fun release() {
            this@SpeechRecognizerService.releaseRecognizer()
            // After the engine is released, this ends the process hosting the service, so every
            // bound client loses its connection.
            Process.killProcess(Process.myPid())
        }

    }

}
