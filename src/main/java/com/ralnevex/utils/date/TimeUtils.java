package com.ralnevex.utils.date;

import com.ralnevex.utils.sp.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. The formats are per-thread, as SimpleDateFormat is not thread-safe:
 * {@code TimeUtils.EN_YYYY_MM_DD_SDF.get()}.
 */
public class TimeUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /** yyyy-MM-dd */
    public static final ThreadLocal<SimpleDateFormat> EN_YYYY_MM_DD_SDF = format("yyyy-MM-dd");
    /** yyyy/MM/dd */
    public static final ThreadLocal<SimpleDateFormat> EN_BIAS_YYYY_MM_DD_SDF = format("yyyy/MM/dd");
    /** yyyy-MM-dd HH */
    public static final ThreadLocal<SimpleDateFormat> EN_YYYY_MM_DD_HH_SDFS = format("yyyy-MM-dd HH");
    /** H:mm */
    public static final ThreadLocal<SimpleDateFormat> EN_H_MM_SDF = format("H:mm");
    /** yyyy年MM月dd日 HH:mm */
    public static final ThreadLocal<SimpleDateFormat> CN_YYYY_MM_DD_HH_MM_3_SDF = format("yyyy年MM月dd日 HH:mm");

    private static ThreadLocal<SimpleDateFormat> format(final String pattern) {
        return ThreadLocal.withInitial(() -> new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    public static String date2String(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /**
     * Null when time does not match format.
     */
    public static Date string2Date(String time, SimpleDateFormat format) {
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from start to end (both epoch milliseconds), rounded down.
     */
    public static int getIntervalTime(long start, long end) {
        return (int) ((end - start) / DAY_MILLIS);
    }

    /**
     * Weekday of the day index days after date (epoch milliseconds), as "周一" ... "周日".
     */
    public static String getDayOfWeekByDate(long date, int index) {
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.DATE, index);
        return names[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Current hour of the day, 0-23.
     */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Today's day of the month, e.g. "7".
     */
    public static String getCurDayOFMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Epoch milliseconds of today's 00:00:00.000.
     */
    public static long getTodayZero() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Epoch milliseconds of tomorrow's 00:00:00.000.
     */
    public static long getTomorrowZero() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayZero());
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * True when the date stored in SPUtils under key (yyyy-MM-dd) is today.
     */
    public static boolean isSaveDateEqualCurrent(String key) {
        return getCurTimeString(EN_YYYY_MM_DD_SDF.get()).equals(SPUtils.getString(key, ""));
    }
}
