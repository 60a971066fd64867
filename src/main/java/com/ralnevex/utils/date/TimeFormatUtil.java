package com.ralnevex.utils.date;

import java.util.Locale;

/**
 * Formats durations given in seconds.
 */
public class TimeFormatUtil {

    /**
     * "mm:ss", e.g. 200 gives "03:20"; minutes go past 59 for long durations.
     */
    public static String formatSecond(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on; e.g. 200 gives "3:20", 3725 gives "1:02:05".
     */
    public static String formatSecondTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * Length of an audio clip as minutes' seconds", e.g. 200 gives 3'20".
     */
    public static String formatSecondTime2(int seconds) {
        return String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60);
    }
}
