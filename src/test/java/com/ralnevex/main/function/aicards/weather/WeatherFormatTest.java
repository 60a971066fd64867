/*
 * Checks the weather formatting helpers directly: code pairs become a day's name and icon, and day
 * offsets from a fixed reference time become dates and weekdays.
 */
package com.ralnevex.main.function.aicards.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.ralnevex.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WeatherFormatTest {

    @Test
    public void weatherCodesReadAsNamesAndTheIconIsOfWhatTheDayTurnsInto() {
        assertEquals("晴", WeatherFormatKt.formatWeather(0, 0));
        assertEquals("晴转多云", WeatherFormatKt.formatWeather(0, 1));
        // Code 40 reads as 无, and a pair of equal codes gives one name instead of X转X, as (0, 0)
        // gives 晴.
        assertEquals("霾转无", WeatherFormatKt.formatWeather(53, 40));
        assertEquals("无", WeatherFormatKt.formatWeather(40, 40));

        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        WeatherFormatKt.setWeatherIcon(icon, 0, 1);
        // The icon follows the second code, so (0, 1) shows cloudy rather than the first code's
        // clear sky.
        assertEquals(R.mipmap.br_weather_cloudy, shadowOf(icon.getDrawable()).getCreatedFromResId());
        WeatherFormatKt.setWeatherIcon(icon, 2, 7);
        assertEquals(R.mipmap.br_weather_rain_small, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void dayOffsetCountsFromTheReferenceDay() {
        Calendar cal = Calendar.getInstance();
        // Clearing first zeroes the seconds and milliseconds, so the reference is exactly noon
        // local time.
        cal.clear();
        cal.set(2024, Calendar.MAY, 21, 12, 0); // a Tuesday
        long tuesday = cal.getTimeInMillis();
        assertEquals("05/21", WeatherFormatKt.formatDate(0, tuesday));
        assertEquals("05/22", WeatherFormatKt.formatDate(1, tuesday));
        // Offsets move across month-free arithmetic in both directions: -1 from 05/21 is 05/20.
        assertEquals("05/20", WeatherFormatKt.formatDate(-1, tuesday));
        assertEquals("周二", WeatherFormatKt.formatWeek(0, tuesday));
        // Weekdays wrap around the week: two days before Tuesday is Sunday, four after is
        // Saturday.
        assertEquals("周日", WeatherFormatKt.formatWeek(-2, tuesday));
        assertEquals("周六", WeatherFormatKt.formatWeek(4, tuesday));
    }
}
