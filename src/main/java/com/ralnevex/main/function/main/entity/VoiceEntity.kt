/*
 * Voice record keyed by time; content starts empty and status at 0.
 */
package com.ralnevex.main.function.main.entity

data class VoiceEntity(
    val time: Long,
    var content: String = "",
    var status: Int = 0
)
