/*
 * Holds a card's id, URL and status, and builds fixUrl by appending app client parameters to the
 * URL.
 */
package com.ralnevex.main.function.aicards.healthknowledge.entity

import com.ralnevex.main.MainApplication

data class HealthCardEntity(val cardId: Long = 0,
                            val url: String,
                            val status: Int) {
    /**
     * Rebuilt on each read: appid, otaKey, version as versionName_versionCode, then
     * platform=android.
     */
    private val suffix: String
        get() {
            val sb = StringBuilder()
            sb.append("appid=")
                    .append(MainApplication.HELPER.getMainClient()?.appId)
                    .append("&otaKey=")
                    .append(MainApplication.HELPER.getMainClient()?.otaKey)
                    .append("&version=")
                    .append(MainApplication.HELPER.getMainClient()?.versionName)
                    .append("_")
                    .append(MainApplication.HELPER.getMainClient()?.versionCode)
                    .append("&platform=android")
            return sb.toString()
        }

    val fixUrl: String
        get() {
            // Uses & when the URL already has a query, otherwise ?, so "a?x=1" becomes
            // "a?x=1&appid=...".
            return if (url.contains("?")) "$url&$suffix" else "$url?$suffix"
        }
}
