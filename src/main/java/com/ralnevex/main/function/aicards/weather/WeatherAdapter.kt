/*
 * Shows one row per weather entry from the list it is given. The list is kept by reference, not
 * copied, so whoever owns it must call notifyDataSetChanged after changing it. Each row is filled
 * in bind: the temperature, the icon, the date and weekday, and the weather text, plus a top
 * divider that only the first row shows.
 */
package com.ralnevex.main.function.aicards.weather

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.weather.formatDate
import com.ralnevex.main.function.aicards.weather.formatDateOnly
import com.ralnevex.main.function.aicards.weather.formatWeather
import com.ralnevex.main.function.aicards.weather.formatWeek
import com.ralnevex.main.function.aicards.weather.formatWeekOnly
import com.ralnevex.main.function.aicards.weather.setWeatherIcon
import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_fragment_weather.*

class WeatherAdapter(private val list: List<WeatherJsonData.WeatherData>) :
        RecyclerView.Adapter<WeatherAdapter.WeatherViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherViewHolder {
        return WeatherViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fragment_weather, parent, false))
    }

    // The count is read from the shared list every time, so it follows additions and removals once
    // the adapter is notified.
    override fun getItemCount() = list.size


    override fun onBindViewHolder(holder: WeatherViewHolder, position: Int) {
        holder.bind(list[position], position)
    }

    class WeatherViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {
        /**
         * position is passed in only to decide whether the top divider is shown.
         */
        fun bind(item: WeatherJsonData.WeatherData, position: Int) {
            // Any Celsius sign is stripped from each value and one is added at the end, so "3℃"
            // and "10℃" become "3/10℃". When only one value is present, that value is shown alone
            // with the sign. When both are null, no branch runs and the text is not set here.
            if (null != item.temperature_low && null != item.temperature_high) {
                tv_weatheritem_temperature.text = item.temperature_low.replace("\u2103", "") + "/" + item.temperature_high.replace("\u2103", "") + "\u2103"
            } else if (null == item.temperature_high && null != item.temperature_low) {
                tv_weatheritem_temperature.text = item.temperature_low.replace("\u2103", "") + "\u2103"
            } else if (null != item.temperature_high && null == item.temperature_low) {
                tv_weatheritem_temperature.text = item.temperature_high.replace("\u2103", "") + "\u2103"
            }
            iv_weatheritem_icon.setWeatherIcon(item.weather1,item.weather2)
            // A positive real_date selects the formatters that take both date and real_date.
            // Otherwise only date is used.
            if (item.real_date > 0) {
                tv_weatheritem_date.text = formatDate(item.date, item.real_date)
                tv_weatheritem_week.text = formatWeek(item.date, item.real_date)
            } else {
                tv_weatheritem_date.text = formatDateOnly(item.date)
                tv_weatheritem_week.text = formatWeekOnly(item.date)
            }
            tv_weatheritem_weather.text = formatWeather(item.weather1, item.weather2)
            // The divider uses GONE rather than INVISIBLE, so the other rows take no space for it.
            if (position == 0) {
                v_weatheritem_topline.visibility = View.VISIBLE
            } else {
                v_weatheritem_topline.visibility = View.GONE
            }
        }
    }
}
