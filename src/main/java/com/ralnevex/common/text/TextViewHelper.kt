package com.ralnevex.common.text

import android.widget.TextView
import com.ralnevex.common.ext.toDBC

/**
 * Sets the text with full-width characters turned half-width ([toDBC]).
 */
object TextViewHelper {

    @JvmStatic
    fun applyText(textView: TextView, text: String) {
        textView.text = textView.toDBC(text)
    }
}
