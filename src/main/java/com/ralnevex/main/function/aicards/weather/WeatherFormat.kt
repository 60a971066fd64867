package com.ralnevex.main.function.aicards.weather

import android.widget.ImageView
import com.ralnevex.main.function.main.helper.WeatherHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Formatting of WeatherJsonData.WeatherData fields. date is the day's offset from the reference
 * day (0 that day, 1 the next, -1 the one before); realDate is the reference day's time in
 * milliseconds, and without it today is the reference. weather1/weather2 are the weather
 * phenomenon codes of the day and of what it turns into.
 */
private const val DAY_MILLIS = 24L * 60 * 60 * 1000

private val WEEK_DAYS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

private val WEATHER_NAMES = mapOf(
    0 to "晴", 1 to "多云", 2 to "阴", 3 to "阵雨", 4 to "雷阵雨", 5 to "雷阵雨伴有冰雹",
    6 to "雨夹雪", 7 to "小雨", 8 to "中雨", 9 to "大雨", 10 to "暴雨", 11 to "大暴雨",
    12 to "特大暴雨", 13 to "阵雪", 14 to "小雪", 15 to "中雪", 16 to "大雪", 17 to "暴雪",
    18 to "雾", 19 to "冻雨", 20 to "沙尘暴", 21 to "小到中雨", 22 to "中到大雨", 23 to "大到暴雨",
    24 to "暴雨到大暴雨", 25 to "大暴雨到特大暴雨", 26 to "小到中雪", 27 to "中到大雪",
    28 to "大到暴雪", 29 to "浮尘", 30 to "扬沙", 31 to "强沙尘暴", 53 to "霾", 99 to "无"
)

/**
 * "MM/dd" of the day, e.g. "05/21".
 */
fun formatDate(date: Int, realDate: Long): String {
    return SimpleDateFormat("MM/dd", Locale.getDefault()).format(Date(realDate + date * DAY_MILLIS))
}

fun formatDateOnly(date: Int): String = formatDate(date, System.currentTimeMillis())

/**
 * The day's weekday, e.g. "周二".
 */
fun formatWeek(date: Int, realDate: Long): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = realDate + date * DAY_MILLIS
    return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
}

fun formatWeekOnly(date: Int): String = formatWeek(date, System.currentTimeMillis())

/**
 * "晴" when both codes agree, "晴转多云" when they differ. An unknown code reads "无".
 */
fun formatWeather(w1: Int, w2: Int): String {
    val first = WEATHER_NAMES[w1] ?: "无"
    return if (w1 == w2) first else first + "转" + (WEATHER_NAMES[w2] ?: "无")
}

/**
 * The icon of the weather the day turns into, as WeatherHelper picks it for "x转y".
 */
fun ImageView.setWeatherIcon(w1: Int, w2: Int) {
    setImageResource(WeatherHelper.getWeatherIconRes(formatWeather(w1, w2)))
}
