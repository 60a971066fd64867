/*
 * Keeps the voice alarm switch in preferences, reading it as on when it was never set.
 * setVoiceAlarmEnabled writes the flag and stops current speech when turning off. It then reports
 * type 1 or 0 and posts VoiceAlarmStatusChangedEvent with the new value.
 */
package com.ralnevex.main.common.helper

import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.function.main.event.VoiceAlarmStatusChangedEvent
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.sp.SPUtils
import org.greenrobot.eventbus.EventBus

object VoiceAlarmHelper {

    private const val PREF_Key = "is_voice_alarm"

    /**
     * The name Java and UserInformationActivity reach this object under.
     */
    @JvmField
    val instance: VoiceAlarmHelper = this

    /**
     * The same preference read as a property, as CardFragment does.
     */
    val isVoiceAlarmEnabled: Boolean
        /**
         * Without JvmName this getter would compile to the same JVM signature as the
         * isVoiceAlarmEnabled() function below.
         */
        @JvmName("voiceAlarmEnabled") get() = isVoiceAlarmEnabled()

    fun isVoiceAlarmEnabled(): Boolean {
        return SPUtils.getBoolean(PREF_Key, true)
    }

    fun setVoiceAlarmEnabled(isEnable: Boolean) {
        val contentMap: Map<String, String>
        if (isEnable) {
            SPUtils.putBoolean(PREF_Key, true)
            contentMap = mapOf("type" to "1")
        } else {
            SPUtils.putBoolean(PREF_Key, false)
            TtsUtil.stopSpeak()
            contentMap = mapOf("type" to "0")
        }
        DataReporter.reportSync(100011, contentMap)
        EventBus.getDefault().post(VoiceAlarmStatusChangedEvent(isEnable))
    }

}
