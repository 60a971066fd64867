/*
 * Retry-load event; the default flag 0 matches BACK_TO_FOREGROUND, and the other constants are 1
 * and 2.
 */
package com.ralnevex.main.function.main.event

class RetryLoadDataEvent(val flag: Int = 0) {
    companion object {
        const val BACK_TO_FOREGROUND = 0
        const val BACK_TO_MAINFRAGMENT = 1 // 回到主页
        const val BACK_FROM_ACTIVITY_TO_MAINACTIVITY = 2 // 回到MainActivity

    }
}
