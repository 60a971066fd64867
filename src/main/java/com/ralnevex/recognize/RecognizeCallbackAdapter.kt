/*
 * Adapts a possibly null IRecognizeCallback to SpeechListener so the recognizer engine can deliver
 * its events to it. Each event is forwarded with its arguments unchanged. When the callback is
 * null, every method does nothing.
 */
package com.ralnevex.recognize

import com.ralnevex.speech.SpeechListener

/**
 * Every method catches any Exception the callback throws and drops it, so a failing client cannot
 * push an error back into the engine that raised the event.
 */
class RecognizeCallbackAdapter(private val callback: IRecognizeCallback?) : SpeechListener {

    override fun onError(errCode: Int) {
        try {
            callback?.onError(errCode)
        } catch (e: Exception) {
        }
    }

    override fun onEndOfSpeech() {
        try {
            callback?.onEndOfSpeech()
        } catch (e: Exception) {
        }
    }

    override fun onBeginningOfSpeech() {
        try {
            callback?.onBeginningOfSpeech()
        } catch (e: Exception) {
        }
    }

    override fun onResults(result: String?, wavFileName: String?, isLast: Boolean) {
        try {
            callback?.onResults(result, wavFileName, isLast)
        } catch (e: Exception) {
        }
    }

    override fun onCancel() {
        try {
            callback?.onCancel()
        } catch (e: Exception) {
        }
    }

    override fun onVolumeUpdate(newVolume: Int) {
        try {
            callback?.onVolumeUpdate(newVolume)
        } catch (e: Exception) {
        }
    }
}
