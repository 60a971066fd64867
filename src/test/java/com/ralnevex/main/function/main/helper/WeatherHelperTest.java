/*
 * Checks WeatherHelper's mappings and the forecast it stores. Weather text maps to an icon
 * resource, and weather text maps to a default tip. A saved WeatherEntity turns into a spoken
 * summary and per-day time stamps. The save test parses JSON with Gson, then reads the results
 * back through buildWeatherSummary and getWeatherEntity, so the helper keeps the entity it was
 * last given.
 */
package com.ralnevex.main.function.main.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ralnevex.main.R;
import com.ralnevex.main.function.main.entity.WeatherEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherHelperTest {

    @Test
    public void iconIsThatOfTheWeatherAfterTheTransition() {
        assertEquals(R.mipmap.br_weather_sunny, WeatherHelper.getWeatherIconRes("晴"));
        // For a transition such as "晴转多云", the icon is that of the part after 转; the rain case
        // below works the same way.
        assertEquals(R.mipmap.br_weather_cloudy, WeatherHelper.getWeatherIconRes("晴转多云"));
        assertEquals(R.mipmap.br_weather_foggy, WeatherHelper.getWeatherIconRes("雾"));
        assertEquals(R.mipmap.br_weather_rain_mid, WeatherHelper.getWeatherIconRes("阴转小到中雨"));
        assertEquals(R.mipmap.br_weather_rainstorm_bigex, WeatherHelper.getWeatherIconRes("特大暴雨"));
        assertEquals(R.mipmap.br_weather_snow_storm, WeatherHelper.getWeatherIconRes("大到暴雪"));
        assertEquals(R.mipmap.br_weather_haze, WeatherHelper.getWeatherIconRes("霾"));
        assertEquals(R.mipmap.br_weather_null, WeatherHelper.getWeatherIconRes("无"));
        // An unmapped kind and null both fall back to the sunny icon.
        assertEquals(R.mipmap.br_weather_sunny, WeatherHelper.getWeatherIconRes("龙卷风"));
        assertEquals(R.mipmap.br_weather_sunny, WeatherHelper.getWeatherIconRes(null));
    }

    @Test
    public void defaultTipIsTheOneWhoseKeyMatchesTheWholeWeather() {
        assertEquals("今天有雨，外出记得带上雨具哦~", WeatherHelper.findMappedValue("小雨"));
        assertEquals("今天有雨，外出记得带上雨具哦~", WeatherHelper.findMappedValue("雷阵雨伴有冰雹"));
        assertEquals("今天天气不错，带我出去走走吧~", WeatherHelper.findMappedValue("阴"));
        assertEquals("今天天气恶劣，请尽量避免外出哦~", WeatherHelper.findMappedValue("强沙尘暴"));
        // A transition and a bare fragment both get null, so a partial match of a key is not
        // enough.
        assertNull(WeatherHelper.findMappedValue("晴转多云"));
        assertNull(WeatherHelper.findMappedValue("小"));
    }

    @Test
    public void summaryReadsTodaysForecastAndSavingStampsTheDays() {
        WeatherEntity entity = new Gson().fromJson("{\"observeData\":{\"windDirection\":\"北风\",\"windPower\":\"3级\","
                + "\"updateDate\":\"1000\"},\"forecastDataList\":[{\"dayWeather\":\"晴\",\"nightWeather\":\"多云\","
                + "\"dayTemperature\":\"30℃\",\"nightTemperature\":\"-2℃\"},{\"dayWeather\":\"阴\",\"nightWeather\":\"阴\","
                + "\"dayTemperature\":\"20℃\",\"nightTemperature\":\"10℃\"},{\"dayWeather\":\"阴\",\"nightWeather\":\"阴\","
                + "\"dayTemperature\":\"20℃\",\"nightTemperature\":\"10℃\"}]}", WeatherEntity.class);
        WeatherHelper.saveWeatherData(entity);
        // The summary joins the first day's day and night weather as a transition and reads a
        // negative temperature as 零下, so -2℃ becomes 零下2度.
        assertEquals("今天天气晴转多云,最高温度30度,最低温度零下2度,北风3级", WeatherHelper.buildWeatherSummary());
        assertEquals(1000L, entity.getForecastDataList().get(0).getTmpUpdateTime());
        // Day i is stamped with updateDate plus i days; for day 2, 1000 + 2 × 86,400,000 = 1000 +
        // 172,800,000 ms.
        assertEquals(1000L + 172800000L, entity.getForecastDataList().get(2).getTmpUpdateTime());

        WeatherEntity unstamped = new Gson().fromJson("{\"observeData\":{\"updateDate\":\"x\"},"
                + "\"forecastDataList\":[{\"dayWeather\":\"晴\"}]}", WeatherEntity.class);
        WeatherHelper.saveWeatherData(unstamped);
        // An updateDate that does not parse as a number leaves the stamp at 0.
        assertEquals(0L, unstamped.getForecastDataList().get(0).getTmpUpdateTime());
        // The saved entity is read back as the same object the test built.
        assertEquals(unstamped, WeatherHelper.getWeatherEntity());
    }
}
