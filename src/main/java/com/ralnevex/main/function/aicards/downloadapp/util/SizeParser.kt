/*
 * Converts size text such as "12.5MB" into a byte count as a Double using 1024-based units; the
 * presenter uses it to fill DLEntity.size.
 */
package com.ralnevex.main.function.aicards.downloadapp.util

import android.text.TextUtils
import java.util.Locale

object SizeParser {
    // Parses a size text such as "12.5MB" or "300K" into a number of bytes
    fun toBytes(size: String): Double {
        if (TextUtils.isEmpty(size)) return 0.0
        // Uppercasing lets "mb" or "k" match, and commas are removed, so "1,024kb" parses as 1024
        // * 1024 = 1048576.0.
        var sizeStr = size.uppercase(Locale.getDefault())
        sizeStr = sizeStr.replace(",","")
        // Units are tried as M, MB, KB, K, B in that order, and the first one found after index 0
        // wins; text with no unit or a unit at the start, like "500" or "MB", gives 0.0.
        var index = sizeStr.indexOf("M")
        if (index > 0) {
            return string2double(sizeStr.substring(0, index).trim { it <= ' ' }) * 1024 * 1024
        }
        index = sizeStr.indexOf("MB")
        if (index > 0) {
            return string2double(sizeStr.substring(0, index).trim { it <= ' ' }) * 1024 * 1024
        }
        index = sizeStr.indexOf("KB")
        if (index > 0) {
            return string2double(sizeStr.substring(0, index).trim { it <= ' ' }) * 1024
        }
        index = sizeStr.indexOf("K")
        if (index > 0) {
            return string2double(sizeStr.substring(0, index).trim { it <= ' ' }) * 1024
        }
        index = sizeStr.indexOf("B")
        if (index > 0) {
            return string2double(sizeStr.substring(0, index).trim { it <= ' ' })
        }

        return 0.0
    }

    /**
     * Text that is not a number, such as "abc", yields 0.0 instead of throwing.
     */
    fun string2double(doubleStr: String): Double {
        return try {
            doubleStr.toDouble()
        } catch (e: Exception) {
            0.0
        }
    }
}
