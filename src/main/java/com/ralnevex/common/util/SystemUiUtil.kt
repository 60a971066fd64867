/*
 * Gives callers a plain method for the Activity extension setSystemNavigationBar, passing isVis
 * through unchanged.
 */
package com.ralnevex.common.util

import android.app.Activity
import com.ralnevex.common.ext.setSystemNavigationBar

/**
 * Object form of [setSystemNavigationBar].
 */
object SystemUiUtil {

    fun setSystemNavigationBar(activity: Activity, isVis: Boolean) = activity.setSystemNavigationBar(isVis)
}
