/*
 * Binds each daily forecast to a row with a weather icon, a temperature range, a day label, a
 * date, and a weather description that names the night weather when it differs. Dates come from
 * the entry's update timestamp in milliseconds, and the first row is always labelled as today.
 */
package com.ralnevex.main.function.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.main.entity.WeatherEntity;
import com.ralnevex.main.function.main.helper.WeatherHelper;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Daily weather list adapter.
 */
public class WeatherAdapter extends RecycleViewAdapter<WeatherEntity.ForecastDataListBean> {
    /**
     * Shared month/day formatter, e.g. March 5 becomes 03/05, fixed to the default locale when the
     * class loads.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd", Locale.getDefault());

    public WeatherAdapter(List<WeatherEntity.ForecastDataListBean> data) {
        super(R.layout.item_daily_reminder_weather, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WeatherEntity.ForecastDataListBean data) {
    }

    @Override
    protected void convert(BaseViewHolder holder, WeatherEntity.ForecastDataListBean data, int position) {
        ImageView ivWeather = holder.getView(R.id.iv_history);
        TextView tvTemperature = holder.getView(R.id.tv_temperature);
        TextView tvWeekday = holder.getView(R.id.tv_week);
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvWeather = holder.getView(R.id.tv_weather);
        int iconId = WeatherHelper.getWeatherIconRes(data.getDayWeather());
        ivWeather.setImageResource(iconId);

        // Only the day value loses its degree sign: day 25℃ and night 18℃ give 25~18℃.
        String temperature = data.getDayTemperature().replaceAll("℃", "") + "~" + data.getNightTemperature();
        StringBuilder weather = new StringBuilder();
        weather.append(data.getDayWeather());
        // The night part is added only when the day text is not all digits and differs from the
        // night text, e.g. A and B give A转B, while A and A give A.
        if (!TextUtils.isDigitsOnly(data.getDayWeather()) && !data.getDayWeather().equals(data.getNightWeather())) {
            weather.append("转").append(data.getNightWeather());
        }
        tvTemperature.setText(temperature);
        tvWeather.setText(weather.toString());
        // A zero or negative timestamp clears both fields, so a recycled row shows no earlier
        // date.
        if (data.getTmpUpdateTime() > 0) {
            Date date = new Date(data.getTmpUpdateTime());
            tvWeekday.setText(formatWeek(date, position));
            tvDate.setText(formatDate(date));
        } else {
            tvWeekday.setText(null);
            tvDate.setText(null);
        }
    }

    /**
     * 第一项显示为今天，其余项显示日期对应的星期几
     */
    private String formatWeek(Date date, int position) {
        if (position == 0){
            return mContext.getString(R.string.today);
        }
        return TimeUtils.getDayOfWeekByDate(date.getTime(), 0);
    }

    private String formatDate(Date date) {
        return TimeUtils.date2String(date, DATE_FORMAT);
    }
}
