/*
 * Turns AMap route-search results into display strings. Durations and distances become numbers
 * paired with localized unit labels. Bus and railway segments become names with a "(start--end)"
 * suffix, which extractRouteName can strip again. The functions keep no state and read their unit
 * strings from the application returned by MainApplication.HELPER.
 */
package com.ralnevex.main.function.aicards.navigation

import com.amap.api.services.route.RouteBusLineItem
import com.amap.api.services.route.RouteRailwayItem
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R

object NavigationUtils {

/**
 * Returns two arrays of equal length: the numbers first, then their unit labels. Partial minutes
 * round up, and a full 60 carries into the hour figure. So 3661 seconds gives ["1","2"] with hour
 * and minute labels, and 7199 gives ["2","0"].
 */
fun formatDuration(secondDuration: Long): List<Array<String>> {
    val formatData = mutableListOf<Array<String>>()
    when {
        secondDuration < 60 -> {
            formatData.add(arrayOf(secondDuration.toString()))
            formatData.add(arrayOf(MainApplication.HELPER.getApplication().getString(R.string.nav_time_second)))
        }
        secondDuration < 3600 -> {

            // Rounds up here as well, so 61 seconds shows as 2 minutes.
            val offset = if (secondDuration % 60 > 0) 1 else 0
            formatData.add(arrayOf(((secondDuration / 60) + offset).toString()))
            formatData.add(arrayOf(MainApplication.HELPER.getApplication().getString(R.string.nav_time_minute)))

        }
        secondDuration < 24 * 3600 -> {
            val remain = secondDuration % 3600
            val offset = if (remain % 60 > 0) 1 else 0
            val minutes = (remain / 60) + offset
            formatData.add(arrayOf((secondDuration / 3600 + minutes / 60).toString(), (minutes % 60).toString()))

            val hour = MainApplication.HELPER.getApplication().getString(R.string.nav_time_hour)
            val minute = MainApplication.HELPER.getApplication().getString(R.string.nav_time_minute)
            formatData.add(arrayOf(hour, minute))

        }
        else -> {
            // remain1 is what is left after whole days, and remain2 what is left after whole
            // hours. 90061 seconds gives ["1","1","2"] for days, hours and minutes.
            val remain1 = secondDuration % (3600 * 24)
            val remain2 = remain1 % 3600
            val offset = if (remain2 % 60 > 0) 1 else 0
            val minutes = (remain2 / 60) + offset
            formatData.add(arrayOf((secondDuration / (3600 * 24)).toString(), (remain1 / 3600 + minutes / 60).toString(), (minutes % 60).toString()))

            val day = MainApplication.HELPER.getApplication().getString(R.string.nav_time_day)
            val hour = MainApplication.HELPER.getApplication().getString(R.string.nav_time_hour)
            val minute = MainApplication.HELPER.getApplication().getString(R.string.nav_time_minute)
            formatData.add(arrayOf(day, hour, minute))
        }
    }

    return formatData
}

/**
 * Below 1000 metres the value is cut to whole metres. Below 10,000,000 it is shown in kilometres
 * with one decimal, so 1234 becomes 1.2. Above that it is shown in units of 10,000,000 metres,
 * also with one decimal.
 */
fun formatDistance(distance: Float): Array<String> {
    return if (distance < 1000) {
        arrayOf(distance.toInt().toString(), MainApplication.HELPER.getApplication().getString(R.string.nav_meter))
    } else {
        if (distance < 10000000) {
            arrayOf((Math.round(distance / 100.toDouble()) / 10.toDouble()).toString(), MainApplication.HELPER.getApplication().getString(R.string.nav_km))
        } else {
            arrayOf((Math.round(distance / 1000000.toDouble()) / 10.toDouble()).toString(), MainApplication.HELPER.getApplication().getString(R.string.nav_wkm))
        }
    }
}


/**
 * Returns an empty string unless both stations are present.
 */
fun describeBusLine(item: RouteBusLineItem): String {
    return if (item.departureBusStation != null && item.arrivalBusStation != null) {
        val start = item.departureBusStation
        val end = item.arrivalBusStation

        "(${start.busStationName}--${end.busStationName})"
    } else {
        ""
    }
}

fun describeRailway(railway: RouteRailwayItem): String {
    val railwayName = railway.trip
    val start = railway.departurestop
    val end = railway.arrivalstop
    return "$railwayName(${start.name}--${end.name})"
}

fun extractRouteName(routeName: String?): String {
    if (routeName != null && routeName.isNotEmpty()) {
        val indexStart = routeName.indexOf("(")
        val indexEnd = routeName.indexOf(")")
        val indexDash = routeName.indexOf("--")
        return if (indexStart > -1 && indexDash > indexStart && indexEnd > indexDash) {
            return routeName.substring(0, indexStart)
        } else {
            routeName
        }
    } else {
        return ""
    }
}


/**
 * Two lines match only when their departure and arrival station names are equal. A missing item,
 * station or name on either side gives false.
 */
fun isSameBusLine(item: RouteBusLineItem?, other: RouteBusLineItem?): Boolean {
    return (item != null
            && other != null
            && item.arrivalBusStation != null
            && other.arrivalBusStation != null
            && item.arrivalBusStation.busStationName != null
            && other.arrivalBusStation.busStationName != null
            && item.arrivalBusStation.busStationName == other.arrivalBusStation.busStationName
            && item.departureBusStation != null
            && other.departureBusStation != null
            && item.departureBusStation.busStationName != null
            && other.departureBusStation.busStationName != null
            && item.departureBusStation.busStationName == other.departureBusStation.busStationName)
}
}
