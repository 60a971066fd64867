/*
 * Maps weather type text to icon resources and configured tip strings, and keeps the latest
 * weather data in static fields to build a one-line Chinese weather summary. saveWeatherData
 * stores the entity and stamps each forecast day with a time derived from the observed update
 * time. buildWeatherSummary and getWeatherEntity read that stored entity, so both return null
 * until it has been saved. getWeatherIconRes strips any transition prefix, finds the type's
 * position in the weather_type string-array resource, and uses that position to index
 * weatherIconIds.
 */
package com.ralnevex.main.function.main.helper;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.main.entity.WeatherEntity;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.date.TimeUtils;

import java.util.Map;
import java.util.regex.Pattern;

public class WeatherHelper {
    /**
     * Indexed by position in R.array.weather_type, so the two must keep the same order and this
     * array must be at least as long as the resource array; repeated entries let neighbouring
     * types share one icon.
     */
    public static final int[] weatherIconIds = {R.mipmap.br_weather_sunny
    ,R.mipmap.br_weather_foggy
    ,R.mipmap.br_weather_cloudy
    ,R.mipmap.br_weather_somber
    ,R.mipmap.br_weather_shower
    ,R.mipmap.br_weather_thunder
    ,R.mipmap.br_weather_rain_small
    ,R.mipmap.br_weather_rain_mid
    ,R.mipmap.br_weather_rain_mid
    ,R.mipmap.br_weather_rain_big
    ,R.mipmap.br_weather_rain_big
    ,R.mipmap.br_weather_rainstorm
    ,R.mipmap.br_weather_rainstorm
    ,R.mipmap.br_weather_rainstorm_big
    ,R.mipmap.br_weather_rainstorm_big
    ,R.mipmap.br_weather_rainstorm_bigex
    ,R.mipmap.br_weather_rainstorm_bigex
    ,R.mipmap.br_weather_thunder_hail
    ,R.mipmap.br_weather_rainsnow
    ,R.mipmap.br_weather_rain_frozen
    ,R.mipmap.br_weather_snow_shower
    ,R.mipmap.br_weather_snow_small
    ,R.mipmap.br_weather_snow_mid
    ,R.mipmap.br_weather_snow_mid
    ,R.mipmap.br_weather_snow_big
    ,R.mipmap.br_weather_snow_big
    ,R.mipmap.br_weather_snow_storm
    ,R.mipmap.br_weather_snow_storm
    ,R.mipmap.br_weather_dust
    ,R.mipmap.br_weather_sand
    ,R.mipmap.br_weather_sandstorm
    ,R.mipmap.br_weather_sandstorm_ex
    ,R.mipmap.br_weather_haze
    ,R.mipmap.br_weather_null};
    /**
     * Each key of the cached map is used as a regular expression anchored to the whole text, and
     * the value of the first matching key is returned; when several keys match, the map's
     * iteration order decides. Returns null when no map is cached or nothing matches.
     */
    public static String findMappedValue(String text) {
        Map<String, String> weatherTips = ConfigCache.getWeatherTips();
        if (weatherTips==null) {
            return null;
        }
        for (String str : weatherTips.keySet()) {
            if (!TextUtils.isEmpty(str) && Pattern.compile( "^("+str+")$").matcher(text).find()) {
                return weatherTips.get(str);
            }
        }
        return null;
    }

    /**
     * Linear search that returns 0 when nothing matches, including a null type, so an unknown type
     * gets the first icon.
     */
    public static int getWeatherTypeIndex(String type) {
        String[] weather_type=
                MainApplication.HELPER.getApplication().getResources().getStringArray(R.array.weather_type);
        for (int i = 0; i < weather_type.length; i++) {
            if(weather_type[i].equals(type))
                return i;
        }
        return 0;
    }
    public static int getWeatherIconRes(String type){
        String weatherType = stripTransitionPrefix(type);
        return weatherIconIds[getWeatherTypeIndex(weatherType)];
    }

    /**
     * Keeps only the text after the first "转", e.g. "多云转小雨" becomes "小雨"; with "A转B转C" the result
     * is "B转C", which the type lookup then won't find.
     */
    public static String stripTransitionPrefix(String weatherType) {
        if(!TextUtils.isEmpty(weatherType) && weatherType.contains("转")) {
            return weatherType.substring(weatherType.indexOf("转")+1);
        }
        return weatherType;
    }

    /**
     * Both fields are written only by saveWeatherData and shared by every caller.
     */
    private static WeatherEntity weatherEntity;
    private static String currentDate;
    public static String buildWeatherSummary() {
        if (weatherEntity==null || ListUtils.isEmpty(weatherEntity.getForecastDataList())) {
            return null;
        }
        WeatherEntity.ForecastDataListBean forecastDataListBean = weatherEntity.getForecastDataList().get(0);
        // Builds "day~night" from the first forecast entry with the ℃ sign removed, e.g. "28℃" and
        // "19℃" give "28~19".
        String format = forecastDataListBean.getDayTemperature().replaceAll("℃","") + "~"
                + forecastDataListBean.getNightTemperature().replaceAll("℃","");
        String info;
        if (forecastDataListBean.getDayWeather().equals(forecastDataListBean.getNightWeather())) {
            info = forecastDataListBean.getDayWeather();
        } else {
            info = forecastDataListBean.getDayWeather() + "转" + forecastDataListBean.getNightWeather();
        }
        // Empty when there is no observed data, so the summary then ends right after the low
        // temperature.
        String windInfo = weatherEntity.getObserveData() == null ? "" : weatherEntity.getObserveData().getWindDirection()
                + weatherEntity.getObserveData().getWindPower();
        StringBuilder weatherSb = new StringBuilder();
        AMapLocation location = LocationHelper.getInstance().getValidLocation();
        // The city prefix is added only for a valid location that has a city name, with every "市"
        // removed.
        if (location!=null && !TextUtils.isEmpty(location.getCity())) {
            String city = location.getCity().replace("市","");
            weatherSb.append(city);
        }
        // Spaces are dropped and minus signs replaced with the below-zero word before splitting,
        // so s[0] is the day value and s[1] the night value, e.g. "-3~-10" gives "零下3" and "零下10".
        String[] s = format.replaceAll(" ", "")
                .replace("-", "零下").split("~");
        weatherSb.append("今天天气")
                .append(info)
                .append(",")
                .append("最高温度")
                .append(s[0])
                .append("度,")
                .append("最低温度")
                .append(s[1])
                .append("度,")
                .append(windInfo);
        return weatherSb.toString();
    }

    /**
     * The entity and date are stored before any check, so data lacking observation or forecast
     * still replaces the previous entity.
     */
    public static void saveWeatherData(final WeatherEntity weatherEntity) {
        WeatherHelper.weatherEntity = weatherEntity;
        currentDate = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());

        final WeatherEntity.ObserveDataBean observeData = weatherEntity.getObserveData();
        if(observeData == null || weatherEntity.getForecastDataList() == null) return;

        String updateDate = observeData.getUpdateDate();
        long updateTime = 0;

        // A null or non-numeric update date leaves updateTime at 0, which the next check treats as
        // missing and skips the stamping.
        try {
            updateTime = Long.valueOf(updateDate);
        } catch (Exception e) {

        }

        if(updateTime <= 0) return;

        // Entry i gets updateTime plus i × 86,400,000 (one day if the time is in milliseconds),
        // e.g. entry 2 gets updateTime + 172,800,000.
        for(int i = 0; i < weatherEntity.getForecastDataList().size(); i++){
            weatherEntity.getForecastDataList().get(i).setTmpUpdateTime(updateTime +
                    1000l * 60l * 60l * 24l * i);
        }
    }

    public static WeatherEntity getWeatherEntity() {
        return weatherEntity;
    }
}
