/*
 * Shows three linked wheels for year, month and day and returns the chosen date to the caller as
 * an activity result. initView builds the year, month and day label arrays, positions the wheels
 * from the launch extras, and only then registers the change listeners. onYearChanged and
 * onMonthChanged swap the day wheel's adapter so its length fits the chosen month and year, and
 * they limit the last year to today's month and day. onDayChanged records the last day index so
 * that a month change can restore it. Confirming turns the three wheel indexes into a yyyy-MM-dd
 * string and a label string.
 */
package com.ralnevex.main.function.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.R2;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.datewheel.WheelView;
import com.ralnevex.widget.datewheel.adapters.ArrayWheelAdapter;
import com.orhanobut.logger.Logger;

import java.util.Calendar;

/**
 * 选择生日的页面
 */
public class BirthdayActivity extends BaseActivity {
    /**
     * 无需网络验证的请求标记
     */
    public static int FLAG_NONE = 0;
    /**
     * 需要网络验证的请求标记
     */
    public static int FLAG_NEED_NETWORK = 1;
    @BindView(R2.id.bt_guidebirthday_cancel)
    Button btGuidebirthdayCancel;
    @BindView(R2.id.bt_guidebirthday_sure)
    Button btGuidebirthdaySure;
    /**
     * Day labels for 31-day months, 30-day months, February and leap-year February; only dayArrBig
     * comes from resources, and initView builds the other three as prefixes of it.
     */
    private String[] dayArrBig;
    private String[] dayArrSmall;
    private String[] dayArrFebruary;
    private String[] dayArrLeapYear;
    @BindView(R2.id.wv_guidebirthday_year)
    WheelView wvYear;
    @BindView(R2.id.wv_guidebirthday_month)
    WheelView wvMonth;
    @BindView(R2.id.wv_guidebirthday_day)
    WheelView wvDay;
    /**
     * One label per year starting at the range start, so for the usual 1900-based list a year
     * wheel index plus 1900 gives the year.
     */
    private String[] yearArr;
    private String[] monthArr;
    /**
     * Months and days up to today, used when the last year is selected; they are built only when
     * no earlier endYear extra is given.
     */
    private String[] currMonthArr;
    private String[] currDayArr;
    /**
     * Zero-based Calendar month of today, set only in the branch that ends the year list at the
     * current year; otherwise it stays 0.
     */
    private int currentMonth;
    /**
     * Day index last left by the user, so a month change can restore it after the day wheel gets a
     * new adapter.
     */
    private int mLastDayIndex;
    private int selectedYear;
    private int flag;

    /**
     * 设置生日的Intent
     */
    public static Intent newIntent(Context context, int year, int month, int day, int flag) {
        // month and day are 1-based here; initView subtracts 1 to get wheel indexes. No endYear
        // extra is put, so launches through this method list years up to the current year.
        Intent intent = new Intent(context, BirthdayActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        intent.putExtra("flag", flag);
        return intent;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_healthguide_birthday;
    }

    @Override
    protected void initView() {
        // monthArr is expected to hold twelve labels in calendar order, because the wheel index
        // doubles as the zero-based month.
        monthArr = MainApplication.HELPER.getApplication().getResources().getStringArray(R.array.br_lib_widget_birthday_month);
        dayArrBig = MainApplication.HELPER.getApplication().getResources().getStringArray(R.array.br_lib_widget_birthday_day);
        dayArrSmall = new String[30];
        dayArrFebruary = new String[28];
        dayArrLeapYear = new String[29];
        // Copies the first length-1 labels, so with 31 day labels dayArrSmall gets days 1–30 and
        // the two February arrays take only their first 28 or 29.
        for (int i = 0; i < dayArrBig.length - 1; i++) {
            dayArrSmall[i] = dayArrBig[i];
            if (i < dayArrFebruary.length) {
                dayArrFebruary[i] = dayArrBig[i];
            }
            if (i < dayArrLeapYear.length) {
                dayArrLeapYear[i] = dayArrBig[i];
            }
        }
        int startYear = 1900;
        int endYear = getIntent().getIntExtra("endYear", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        // An endYear that is positive and before the current year caps the list; e.g. endYear 2000
        // gives 101 labels, with index 100 for 2000.
        if (endYear > 0 && endYear < currentYear) {
            if (endYear >= startYear) {
                yearArr = new String[endYear - startYear + 1];
                for (int i = startYear; i <= endYear; i++) {
                    yearArr[i - startYear] = String.format(getString(R.string.br_lib_widget_birthday_year_unit), i);
                }
            } else {
                // For an endYear before 1900 the range is taken in the other direction, from
                // endYear up to 1900.
                yearArr = new String[startYear - endYear + 1];
                for (int i = endYear; i <= startYear; i++) {
                    yearArr[i - endYear] = String.format(getString(R.string.br_lib_widget_birthday_year_unit), i);
                }
            }
        } else {
            // Without a usable endYear the list ends at the current year, and today's month and
            // day are captured to limit that last year.
            currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (currentYear >= startYear) {
                yearArr = new String[currentYear - startYear + 1];
                for (int i = startYear; i <= currentYear; i++) {
                    yearArr[i - startYear] = String.format(getString(R.string.br_lib_widget_birthday_year_unit), i);
                }
            } else {
                yearArr = new String[startYear - currentYear + 1];
                for (int i = currentYear; i <= startYear; i++) {
                    yearArr[i - currentYear] = String.format(getString(R.string.br_lib_widget_birthday_year_unit), i);
                }
            }
            // E.g. in April currentMonth is 3, so currMonthArr holds the first four month labels;
            // on the 15th currDayArr holds 15 day labels.
            currMonthArr = new String[currentMonth + 1];
            for (int i = 0; i <= currentMonth; i++) {
                currMonthArr[i] = monthArr[i];
            }
            currDayArr = new String[currentDay];
            for (int i = 0; i < currentDay; i++) {
                currDayArr[i] = dayArrBig[i];
            }
        }
        flag = getIntent().getIntExtra("flag", 0);
        // Missing extras fall back to 1960-06-15.
        selectedYear = getIntent().getIntExtra("year", 1960);
        int month = getIntent().getIntExtra("month", 6);
        int day = getIntent().getIntExtra("day", 15);
        Logger.e("year=" + selectedYear + " month=" + month + " day=" + day);
        // Fallback indexes for 1960, June and the 15th; index 60 means 1960 only when the list
        // starts at 1900.
        int selectedYearIndex = 60;
        int selectedMonthIndex = 5;
        int selectedDayIndex = 14;
        // A year inside the listed range maps to its offset from the range start; a year outside
        // it keeps the fallback index.
        if (selectedYear > 0 && selectedYear <= currentYear && selectedYear >= startYear) {
            selectedYearIndex = selectedYear - startYear;
        } else if (selectedYear > 0 && selectedYear <= startYear && selectedYear >= currentYear) {
            selectedYearIndex = selectedYear - currentYear;
        }
        // Month and day outside 1–12 and 1–31 keep their fallback indexes.
        if (month > 0 && month <= 12) {
            selectedMonthIndex = month - 1;
        }
        if (day > 0 && day <= 31) {
            selectedDayIndex = day - 1;
        }
        mLastDayIndex = selectedDayIndex;
        wvYear.setCyclic(true);
        wvYear.setVisibleItems(7);
        wvYear.setViewAdapter(new ArrayWheelAdapter<String>(this, yearArr));
        wvYear.setCurrentItem(selectedYearIndex);
        wvMonth.setCyclic(true);
        wvMonth.setVisibleItems(7);
        wvDay.setCyclic(true);
        wvDay.setVisibleItems(7);
        // Indexes 0, 2, 4, 6, 7, 9 and 11 are January, March, May, July, August, October and
        // December, which get 31 days; February picks 28 or 29 from the year; the rest get 30.
        if (selectedMonthIndex == 0 || selectedMonthIndex == 2 || selectedMonthIndex == 4
                || selectedMonthIndex == 6 || selectedMonthIndex == 7
                || selectedMonthIndex == 9 || selectedMonthIndex == 11) {
            wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrBig));
        } else if (selectedMonthIndex == 1) {
            if (isLeapYear(selectedYearIndex + startYear)) {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrLeapYear));
            } else {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrFebruary));
            }
        } else {
            wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrSmall));
        }
        // 最后一年只能选到当前月、当前日
        if (selectedYearIndex == yearArr.length - 1) {
            wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(this, currMonthArr));
            // The day list is cut to today only if the preselected month is also the current
            // month.
            if (selectedMonthIndex == currentMonth) {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, currDayArr));
            }
        } else {
            wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(this, monthArr));
        }
        // The current items are set after the adapters so that each index refers to the list it
        // was chosen for.
        wvMonth.setCurrentItem(selectedMonthIndex);
        wvDay.setCurrentItem(selectedDayIndex);
        // The listeners are added last, so the initial setCurrentItem calls above do not run the
        // change handlers.
        wvYear.addChangingListener((WheelView wheel, int oldValue, int newValue) ->
                onYearChanged(endYear, currentYear, wheel, oldValue, newValue));
        wvMonth.addChangingListener((WheelView wheel, int oldValue, int newValue) ->
                onMonthChanged(endYear, currentYear, wheel, oldValue, newValue));
        wvDay.addChangingListener((WheelView wheel, int oldValue, int newValue) ->
                onDayChanged(wheel, oldValue, newValue));
    }

    private void onYearChanged(int endYear, int currentYear, WheelView wheel, int oldValue, int newValue) {
        if (wvYear == null) {
            return;
        }
        // Nothing to update when the year wheel reports no real change.
        if (oldValue == newValue) {
            return;
        }
        int yearIndex = wvYear.getCurrentItem();
        int monthIndex = wvMonth.getCurrentItem();
        int dayIndex = wvDay.getCurrentItem();
        // The full twelve months apply when an earlier endYear caps the list or when the chosen
        // year is not the last one; the month index is kept.
        if ((endYear > 0 && endYear < currentYear) || yearIndex != yearArr.length - 1) {
            wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(this, monthArr));
            int year = yearIndex + 1900;
            if (!isLeapYear(year)) {
                if (monthIndex == 1) {
                    // The February adapter is replaced only when its length differs, e.g. moving
                    // from a leap year's 29 days to 28.
                    if (wvDay.getViewAdapter().getItemsCount() != dayArrFebruary.length) {
                        wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrFebruary));
                    }
                    // E.g. the 29th (index 28) in a non-leap February moves to the 28th (index
                    // 27).
                    if (dayIndex >= dayArrFebruary.length) {
                        wvDay.setCurrentItem(dayArrFebruary.length - 1);
                    }
                } else if (monthIndex == 0 || monthIndex == 2 || monthIndex == 4
                        || monthIndex == 6 || monthIndex == 7
                        || monthIndex == 9 || monthIndex == 11) {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrBig));
                } else {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrSmall));
                }
            } else {
                // A leap-year February only grows to 29 days, so the selected day needs no
                // clamping.
                if (monthIndex == 1) {
                    if (wvDay.getViewAdapter().getItemsCount() != dayArrLeapYear.length) {
                        wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrLeapYear));
                    }
                } else if (monthIndex == 0 || monthIndex == 2 || monthIndex == 4
                        || monthIndex == 6 || monthIndex == 7
                        || monthIndex == 9 || monthIndex == 11) {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrBig));
                } else {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrSmall));
                }
            }
        } else {
            // In the current year the month resets to January. The day resets to the 1st only when
            // January is the current month; otherwise January's full day list is shown.
            wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(this, currMonthArr));
            wvMonth.setCurrentItem(0);
            if (currentMonth == 0) {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, currDayArr));
                wvDay.setCurrentItem(0);
            } else {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrBig));
            }
        }
    }

    private void onMonthChanged(int endYear, int currentYear, WheelView wheel, int oldValue, int newValue) {
        if (wvMonth == null) {
            return;
        }
        if (oldValue == newValue) {
            return;
        }
        int yearIndex = wvYear.getCurrentItem();
        int monthIndex = wvMonth.getCurrentItem();
        // The full day list for the month applies unless both the last year and today's month are
        // selected.
        if ((endYear > 0 && endYear < currentYear) || yearIndex != yearArr.length - 1 || monthIndex != currentMonth) {
            String[] dayArr;
            if (monthIndex == 0 || monthIndex == 2 || monthIndex == 4
                    || monthIndex == 6 || monthIndex == 7 || monthIndex == 9
                    || monthIndex == 11) {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrBig));
                dayArr = dayArrBig;
            } else if (monthIndex == 1) {
                if (isLeapYear(yearIndex + 1900)) {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrLeapYear));
                    dayArr = dayArrLeapYear;
                } else {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrFebruary));
                    dayArr = dayArrFebruary;
                }
            } else {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArrSmall));
                dayArr = dayArrSmall;
            }
            // E.g. with the 31st last chosen (index 30), switching to April with 30 labels moves
            // the wheel to index 29, the 30th.
            if (mLastDayIndex > dayArr.length - 1) {
                wvDay.setCurrentItem(dayArr.length - 1);
            } else {
                wvDay.setCurrentItem(mLastDayIndex);
            }
        } else {
            // In the current month of the last year, days stop at today and the wheel goes back to
            // the 1st.
            wvDay.setViewAdapter(new ArrayWheelAdapter<String>(this, currDayArr));
            wvDay.setCurrentItem(0);
        }
    }

    private void onDayChanged(WheelView wheel, int oldValue, int newValue) {
        if (wvDay == null) {
            return;
        }
        // Reads the wheel instead of newValue; onMonthChanged uses this value when it rebuilds the
        // day list.
        mLastDayIndex = wvDay.getCurrentItem();
    }

    /**
     * Gregorian rule: 1996 and 2000 are leap years, 1900 is not.
     */
    private boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    @OnClick({R2.id.bt_guidebirthday_cancel, R2.id.bt_guidebirthday_sure})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_guidebirthday_cancel) {
            finish();
        } else if (id == R.id.bt_guidebirthday_sure) {
            // With FLAG_NEED_NETWORK and no network, a toast is shown and the screen stays open.
            if (flag == FLAG_NEED_NETWORK && !NetWorkUtils.isAvailable(this)) {
                ToastUtil.showNetworkErrorMsg();
            } else {
                // These are zero-based wheel indexes; the year index is read as an offset from
                // 1900.
                int year = wvYear.getCurrentItem();
                int month = wvMonth.getCurrentItem();
                int day = wvDay.getCurrentItem();

                Intent intent = new Intent();
                StringBuffer sbBirthday = new StringBuffer();
                // E.g. indexes 100, 2 and 4 give "2000-03-05"; months and days below 10 get a
                // leading zero.
                sbBirthday.append(year + 1900).append("-");
                if (month < 9) {
                    sbBirthday.append("0");
                }
                sbBirthday.append(month + 1).append("-");
                if (day < 9) {
                    sbBirthday.append("0");
                }
                sbBirthday.append(day + 1);
                intent.putExtra("birthday", sbBirthday.toString());
                // Indexing the full monthArr and dayArrBig is valid because every shorter month or
                // day array is a prefix of them.
                intent.putExtra("birthdaystr", yearArr[year] + monthArr[month] + dayArrBig[day]);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
