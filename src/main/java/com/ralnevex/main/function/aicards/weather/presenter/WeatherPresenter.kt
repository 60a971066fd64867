/*
 * Parses a JSON array of weather entries and gives the view the queried entry plus the rest as a
 * day list. The BasePresenter callbacks are empty, so parseWeatherData is the only path that
 * reaches the view.
 */
package com.ralnevex.main.function.aicards.weather.presenter

import android.text.TextUtils
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.function.aicards.weather.view.WeatherView
import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData.WeatherData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WeatherPresenter(view: WeatherView) :
    BasePresenter<Any, WeatherView>(view) {

    override fun loadData() {

    }

    override fun onData(data: Any?) {

    }

    override fun onError(code: Int, msg: String?) {

    }


    fun parseWeatherData(data: String) {
        // For an empty string nothing happens and the view is not called.
        if (!TextUtils.isEmpty(data)) {
            val days: ArrayList<WeatherData>

            val gson = Gson()
            // The TypeToken subclass keeps the element type, so Gson builds WeatherData objects.
            val allWeather = gson.fromJson<List<WeatherData>>(data, WeatherListToken().type)
            var currentWeather: WeatherData? = null
            days = ArrayList<WeatherData>()
            var i = 0
            val n = allWeather.size
            // If several entries are flagged the last one wins, and if none is, currentWeather
            // stays null.
            while (i < n) {
                // the entry being queried is shown on its own, the rest as the day list
                if (allWeather[i].is_querying == 1) currentWeather = allWeather[i]
                else
                    days.add(allWeather[i])
                i++
            }

            view?.showWeatherData(currentWeather, days)
        }
    }

    internal class WeatherListToken : TypeToken<List<WeatherData>>()
}
