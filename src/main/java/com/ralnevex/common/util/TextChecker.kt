/*
 * Lets callers test a TextView through the isEllipsized extension without extension-call syntax.
 */
package com.ralnevex.common.util

import android.widget.TextView
import com.ralnevex.common.ext.isEllipsized

/**
 * Object form of [isEllipsized].
 */
object TextChecker {

    fun check(textView: TextView): Boolean = textView.isEllipsized()
}
