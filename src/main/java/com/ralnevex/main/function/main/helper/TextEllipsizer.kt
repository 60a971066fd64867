/*
 * Lays text out on at most three lines by inserting breaks where the summed measureText width
 * reaches one, two and three times lineCharCount, ending with an ellipsis past the third limit.
 */
package com.ralnevex.main.function.main.helper

import android.text.SpannableStringBuilder
import android.text.TextPaint

object TextEllipsizer {

    fun wrapTextLines(
        lineCharCount: Int,
        textPaint: TextPaint,
        content: CharSequence,
        reserveHiddenActionLength: Boolean
    ): SpannableStringBuilder {
        val spannable = SpannableStringBuilder()
        var line = 1
        var measuredWidth = 0F
        val maxWidth = lineCharCount * 1f
        val maxWidthSecond = (lineCharCount * 2) * 1f
        var maxWidthThird = (lineCharCount * 3) * 1f

        // Shrinks the third limit by the width of " - -" to leave room after the text.
        if (reserveHiddenActionLength) {
            maxWidthThird -= textPaint.measureText(" - -")
        }

        // Each check runs before the character is appended, so the character that crossed a limit
        // stays on the earlier line. Example with lineCharCount 100: breaks once the total reaches
        // 100 and 200, and at 300 the last appended character becomes "...".
        for (i in content.indices) {
            when {
                line == 1 && measuredWidth >= maxWidth -> {
                    spannable.append("\n")
                    line = 2
                }
                line == 2 && measuredWidth >= maxWidthSecond -> {
                    spannable.append("\n")
                    line = 3
                }
                line == 3 && measuredWidth >= maxWidthThird -> {
                    if (content.length > i) {
                        spannable.delete(spannable.length - 1, spannable.length)
                        spannable.append("...")
                    }
                    break
                }
            }
            val char = content[i]
            spannable.append(char)
            measuredWidth += textPaint.measureText("$char")
        }

        return spannable
    }
}
