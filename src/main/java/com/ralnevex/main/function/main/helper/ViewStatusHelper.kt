/*
 * Holds one shared current view status in memory, starting at MAIN_VIEW; the setter overwrites it
 * and the getter reads it back.
 */
package com.ralnevex.main.function.main.helper

object ViewStatusHelper {

    private var currentStatus: ViewStatus = ViewStatus.MAIN_VIEW

    fun setCurrentStatus(status: ViewStatus) { currentStatus=status }

    fun getCurrentStatus(): ViewStatus {
        return currentStatus
    }

    enum class ViewStatus{
        MAIN_VIEW,
        CARD_VIEW,
        QUESTION_RECOMMEND_VIEW
    }
}
