/*
 * Shows a weather card from a data string held in the fragment arguments. newInstance stores the
 * string, and initViews attaches a WeatherAdapter over weatherList. onViewReady then hands the
 * string to WeatherPresenter.parseWeatherData. The WeatherView callback showWeatherData fills the
 * header from today's entry and refills weatherList in place.
 */
package com.ralnevex.main.function.aicards.weatherfragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.weather.view.WeatherView
import com.ralnevex.main.function.aicards.weather.presenter.WeatherPresenter
import com.ralnevex.main.function.aicards.weather.formatDate
import com.ralnevex.main.function.aicards.weather.formatDateOnly
import com.ralnevex.main.function.aicards.weather.formatWeather
import com.ralnevex.main.function.aicards.weather.formatWeek
import com.ralnevex.main.function.aicards.weather.formatWeekOnly
import com.ralnevex.main.function.aicards.weather.setWeatherIcon
import com.ralnevex.main.function.aicards.weather.WeatherAdapter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData
import kooterknife.bindView

class WeatherFragment : CardFragment<WeatherPresenter>(), WeatherView {
    companion object {
        private const val WEATHER_DATA = "weather_data"

        /**
         * Putting the string in the arguments Bundle lets it be restored when the fragment is
         * recreated, which a constructor parameter would not allow.
         */
        fun newInstance(data: String): WeatherFragment {
            val fragment = WeatherFragment()
            val args = Bundle()
            args.putString(WEATHER_DATA, data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): WeatherPresenter {
        return WeatherPresenter(this)
    }

    private val tv_weather_city: TextView by bindView(R.id.tv_weather_city)
    private val tv_weather_date: TextView by bindView(R.id.tv_weather_date)
    private val tv_weather_temperature: TextView by bindView(R.id.tv_weather_temperature)
    private val tv_weather_weather: TextView by bindView(R.id.tv_weather_weather)
    private val tv_weather_wind: TextView by bindView(R.id.tv_weather_wind)
    private val iv_weather_icon: ImageView by bindView(R.id.iv_weather_icon)
    private val rv_weather_list: RecyclerView by bindView(R.id.rv_weather_list)

    /**
     * This stays null until initViews runs, so showWeatherData notifies through a safe call and
     * skips the refresh if the views are not set up yet.
     */
    private var weatherAdapter: WeatherAdapter? = null
    /**
     * The adapter holds this exact instance. It must be changed with clear and addAll, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private var weatherList: MutableList<WeatherJsonData.WeatherData> = ArrayList()
    private val backEnabled = true

    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.weather_title)
        rv_weather_list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        weatherAdapter = WeatherAdapter(weatherList)
        rv_weather_list.adapter = weatherAdapter
    }

    /**
     * Reads the string saved by newInstance. If the fragment was created without arguments, the !!
     * throws.
     */
    override fun onViewReady() {
        super.onViewReady()
        (presenter as WeatherPresenter).parseWeatherData(arguments!!.getString(WEATHER_DATA))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_weather
    }

    override fun isMoveAnimEnabled() = backEnabled

    override fun showWeatherData(today: WeatherJsonData.WeatherData?, weatherdata: List<WeatherJsonData.WeatherData>?) {
        if (null != today) {
            tv_weather_city.text = today.city
            if (today.real_date > 0) {
                // Slashes in the formatted date are replaced with dots and the weekday follows
                // after a space. For example, a formatted date of "5/12" is shown as "5.12"
                // followed by the weekday.
                tv_weather_date.text = formatDate(today.date, today.real_date).replace("/", ".") + " " + formatWeek(today.date, today.real_date)
            } else {
                tv_weather_date.text = formatDateOnly(today.date) + " " + formatWeekOnly(today.date)
            }
            iv_weather_icon.setWeatherIcon(today.weather1, today.weather2)
            // The header uses "~" between low and high, where the rows use "/". "3℃" and "10℃"
            // give "3~10℃".
            tv_weather_temperature.text = today.temperature_low.replace("\u2103", "") + "~" + today.temperature_high.replace("\u2103", "") + "\u2103"
            tv_weather_weather.text = formatWeather(today.weather1, today.weather2)
            tv_weather_wind.text = today.wind
            showSubtitle(today.descript)
        }
        // The list is emptied even when weatherdata is null, so a null list clears the rows. A
        // null today leaves the header as it was.
        weatherList.clear()
        if (null != weatherdata) {
            weatherList.addAll(weatherdata)
        }
        weatherAdapter?.notifyDataSetChanged()
    }
}
