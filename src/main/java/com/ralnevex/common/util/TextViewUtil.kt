package com.ralnevex.common.util

import android.widget.TextView
import com.ralnevex.common.ext.toDBC

/**
 * Object form of [toDBC]: the text to show, with full-width characters turned half-width. A null
 * text gives an empty one.
 */
object TextViewUtil {

    fun getDisplayText(textView: TextView, text: String?): String = textView.toDBC(text ?: "")
}
