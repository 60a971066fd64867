package com.ralnevex.main.function.aicards.navigation.notification

import android.content.Context

import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.voice.audiofocus.NaviListenerAdapter

/**
 * Speaks the navigation engine's guidance texts, whatever the card voice switch says.
 * pause() cuts off the text being spoken; the next guidance text is spoken again.
 */
class NaviStatusListener(private val context: Context) : NaviListenerAdapter() {

    override fun onGetNavigationText(type: Int, text: String?) {
        if (!text.isNullOrEmpty()) {
            TtsUtil.startSpeakAlways(context, text)
        }
    }

    fun pause() {
        TtsUtil.stopSpeak()
    }
}
