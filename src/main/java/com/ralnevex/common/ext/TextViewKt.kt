/*
 * TextView helpers: one checks whether the last laid-out line is truncated, the other maps
 * full-width characters to half-width.
 */
package com.ralnevex.common.ext

import android.widget.TextView

/**
 * 判断当前TextView最后一行是否被省略，被省略返回true；否则返回false
 */
fun TextView.isEllipsized(): Boolean {
    // layout is null before the view is laid out, so the check returns false then.
    this.layout?.also {
        val lineCount = it.lineCount
        if (lineCount > 0) {
            val ellipsisCount = it.getEllipsisCount(lineCount - 1)
            return ellipsisCount > 0
        }
    }
    return false
}

/**
 * 全角转半角
 */
fun TextView.toDBC(input: String): String {
    val c = input.toCharArray()
    for (i in c.indices) {
        if (c[i].code == 12288) {
            c[i] = 32.toChar()
            continue
        }
        // Full-width forms map by subtracting 65248, e.g. 'Ａ' (65313) becomes 'A' (65).
        if (c[i].code > 65280 && c[i].code < 65375) c[i] = (c[i].code - 65248).toChar()
    }
    return String(c)
}
