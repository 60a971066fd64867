/*
 * Displays a route's length and an estimated day, hour and minute duration, each value paired with
 * its own unit label. Every constructor runs init, which inflates the layout into this view and
 * caches the eight TextViews, so the setters work as soon as the view exists. The length setters
 * always overwrite their text. The six time setters act only on non-empty text, and then they
 * force their view visible.
 */
package com.ralnevex.main.function.aicards.navigation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.main.R;

/**
 * 导航详情
 */
public class NavIndexView extends RelativeLayout {

    private TextView mLength;
    private TextView mLengthUnit;
    private TextView mTimeDay;
    private TextView mTimeDayUnit;
    private TextView mTimeHour;
    private TextView mTimeHourUnit;
    private TextView mTimeMinute;
    private TextView mTimeMinuteUnit;

    public NavIndexView(Context context) {
        super(context);
        init();
    }

    public NavIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public NavIndexView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates with this as the attached root, so the TextViews found below are children of this
     * view. Every setter relies on these lookups having already run.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_navi_index, this);
        mLength = findViewById(R.id.tv_navigation_length);
        mLengthUnit = findViewById(R.id.tv_navigation_length_unit);
        mTimeDay = findViewById(R.id.tv_navigation_time_day);
        mTimeDayUnit = findViewById(R.id.tv_navigation_time_day_unit);
        mTimeHour = findViewById(R.id.tv_navigation_time_hour);
        mTimeHourUnit = findViewById(R.id.tv_navigation_time_hour_unit);
        mTimeMinute = findViewById(R.id.tv_navigation_time_minute);
        mTimeMinuteUnit = findViewById(R.id.tv_navigation_time_minute_unit);
    }


    /**
     * Writes the value unconditionally, even when it is null or empty, unlike the time setters
     * below.
     */
    public void setLength(String length) {
        mLength.setText(length);
    }

    public void setLengthUnit(String unit) {
        mLengthUnit.setText(unit);
    }

    public void setTimeDay(String day) {
        // Null or empty input returns without touching the view, so any earlier text and
        // visibility stay. None of the setters ever hides a time field.
        if (!TextUtils.isEmpty(day)) {
            mTimeDay.setVisibility(View.VISIBLE);
            mTimeDay.setText(day);
        }
    }

    public void setTimeDayUnit(String unit) {
        if (!TextUtils.isEmpty(unit)) {
            mTimeDayUnit.setVisibility(View.VISIBLE);
            mTimeDayUnit.setText(unit);
        }
    }

    /**
     * Follows the same rule as the day setters. For example, setTimeHour("2") shows "2", and a
     * later setTimeHour("") leaves "2" on screen.
     */
    public void setTimeHour(String hour) {
        if (!TextUtils.isEmpty(hour)) {
            mTimeHour.setVisibility(View.VISIBLE);
            mTimeHour.setText(hour);
        }
    }

    public void setTimeHourUnit(String hourUnit) {
        if (!TextUtils.isEmpty(hourUnit)) {
            mTimeHourUnit.setVisibility(View.VISIBLE);
            mTimeHourUnit.setText(hourUnit);
        }
    }

    public void setTimeMinute(String minute) {
        if (!TextUtils.isEmpty(minute)) {
            mTimeMinute.setVisibility(View.VISIBLE);
            mTimeMinute.setText(minute);
        }
    }

    /**
     * Each number and its unit label are shown independently, so callers pass both to get a
     * matching pair.
     */
    public void setTimeMinuteUnit(String minuteUnit) {
        if (!TextUtils.isEmpty(minuteUnit)) {
            mTimeMinuteUnit.setVisibility(View.VISIBLE);
            mTimeMinuteUnit.setText(minuteUnit);
        }
    }


}
