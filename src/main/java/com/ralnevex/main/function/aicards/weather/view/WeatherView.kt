/*
 * Receives the parsed weather: the queried entry, which may be null, and the remaining days.
 */
package com.ralnevex.main.function.aicards.weather.view

import com.ralnevex.common.base.view.BaseView
import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData.WeatherData

/**
 * Weather显示接口
 */

interface WeatherView : BaseView {

    fun showWeatherData(currentWeather: WeatherData?, days: List<WeatherData>?)

}
