package com.ralnevex.main.function.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Weather for the current location ("com.lejane.handler.common.weather"): the observation and the
 * forecast by day, today first.
 */
public class WeatherEntity {

    @SerializedName("observeData")
    private ObserveDataBean observeData;

    @SerializedName("forecastDataList")
    private List<ForecastDataListBean> forecastDataList;

    public ObserveDataBean getObserveData() {
        return observeData;
    }

    public List<ForecastDataListBean> getForecastDataList() {
        return forecastDataList;
    }

    public static class ObserveDataBean {

        @SerializedName("windDirection")
        private String windDirection;

        @SerializedName("windPower")
        private String windPower;

        /**
         * Time of the observation in epoch milliseconds, as text.
         */
        @SerializedName("updateDate")
        private String updateDate;

        public String getWindDirection() {
            return windDirection;
        }

        public String getWindPower() {
            return windPower;
        }

        public String getUpdateDate() {
            return updateDate;
        }
    }

    public static class ForecastDataListBean {

        @SerializedName("dayWeather")
        private String dayWeather;

        @SerializedName("nightWeather")
        private String nightWeather;

        @SerializedName("dayTemperature")
        private String dayTemperature;

        @SerializedName("nightTemperature")
        private String nightTemperature;

        /**
         * The day this forecast is for, in epoch milliseconds. Not sent by the server:
         * WeatherHelper.saveWeatherData sets it from the observation time.
         */
        private transient long tmpUpdateTime;

        public String getDayWeather() {
            return dayWeather;
        }

        public String getNightWeather() {
            return nightWeather;
        }

        public String getDayTemperature() {
            return dayTemperature;
        }

        public String getNightTemperature() {
            return nightTemperature;
        }

        public long getTmpUpdateTime() {
            return tmpUpdateTime;
        }

        public void setTmpUpdateTime(long tmpUpdateTime) {
            this.tmpUpdateTime = tmpUpdateTime;
        }
    }
}
