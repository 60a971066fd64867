/*
 * Turns a distance in meters, given as a Long, a Double or a numeric string, into short text; only
 * the string form can fail, and then it returns null.
 */
package com.ralnevex.main.function.aicards.poi

/**
 * POI距离格式化：小于1000米显示"xxxm"，否则显示保留一位小数（截断）的"x.xkm"
 */
fun formatMeters(meters: Long): String {
    return formatDistance(meters.toDouble())
}

fun formatDistanceText(distanceString: String): String? {
    return try {
        formatDistance(distanceString.toDouble())
    } catch (e: Exception) {
        null
    }
}

fun formatDistance(distance: Double): String {
    return if (distance >= 1000) {
        val s = (distance / 1000).toString()
        val i = s.indexOf(".")
        // Cuts the text one digit after the point, so 1234 gives 1.234 and then 1.2km.
        s.substring(0, i + 2) + "km"
    } else {
        "${distance.toInt()}m"
    }
}
