package com.ralnevex.common.util

import android.content.Context
import android.os.PowerManager
import android.view.LayoutInflater

/**
 * System services that callers look up from a context.
 */
object WakeLockHelper {

    fun getPowerManager(context: Context): PowerManager =
        context.getSystemService(Context.POWER_SERVICE) as PowerManager

    fun getLayoutInflater(context: Context): LayoutInflater = LayoutInflater.from(context)
}
