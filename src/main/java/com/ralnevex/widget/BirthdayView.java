/*
 * Offers a date of birth on three cyclic wheels for year, month and day, and returns the choice as
 * a zero-padded year-month-day string. initData builds the year list between startYear and the
 * current year. It reads the month and day lists from resources and makes trimmed day lists for
 * 30-day months and for February. Listeners on the year and month wheels swap the day adapter to
 * fit the chosen month and leap year, and they limit the current year and month to dates up to
 * today. The day wheel's listener records the picked day so that a month change can restore it.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralnevex.main.R;
import com.ralnevex.widget.datewheel.WheelView;
import com.ralnevex.widget.datewheel.adapters.ArrayWheelAdapter;

import java.util.Calendar;

public class BirthdayView extends LinearLayout {
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private Context context;

    private String[] yearArr;
    private String[] monthArr;
    private String[] dayArrBig;
    private String[] dayArrSmall;
    private String[] dayArrFebruary;
    private String[] dayArrLeapYear;
    /**
     * Index of the last day picked, kept across month changes and clamped to the new month's
     * length.
     */
    private int mLastDayIndex;
    /**
     * Months from January up to the current month, used when the current year is selected.
     */
    private String[] currMonthArr;
    /**
     * Days from the first up to today, used for the current month of the current year.
     */
    private String[] currDayArr;

    /**
     * Year at one end of the year wheel; the current year is the other end, and whichever is
     * earlier comes first.
     */
    private int startYear = 1900;
    private int defaultYear = 1960;
    private int defaultMonth = 6;
    private int defaultDay = 15;

    public BirthdayView(Context context) {
        super(context);
        initView(context);
    }

    public BirthdayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BirthdayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.br_lib_widget_view_birthday, this);
        wvYear = view.findViewById(R.id.wv_birthday_year);
        wvMonth = view.findViewById(R.id.wv_birthday_month);
        wvDay = view.findViewById(R.id.wv_birthday_day);
        wvYear.setShadowColor(
                getResources().getColor(R.color.br_lib_widget_color_efffffff),
                getResources().getColor(R.color.br_lib_widget_color_cfffffff),
                getResources().getColor(R.color.br_lib_widget_color_00ffffff)
        );
        wvMonth.setShadowColor(
                getResources().getColor(R.color.br_lib_widget_color_efffffff),
                getResources().getColor(R.color.br_lib_widget_color_cfffffff),
                getResources().getColor(R.color.br_lib_widget_color_00ffffff)
        );
        wvDay.setShadowColor(
                getResources().getColor(R.color.br_lib_widget_color_efffffff),
                getResources().getColor(R.color.br_lib_widget_color_cfffffff),
                getResources().getColor(R.color.br_lib_widget_color_00ffffff)
        );
        wvYear.setCenterLineColor(R.color.br_lib_widget_color_00b6ff);
        wvMonth.setCenterLineColor(R.color.br_lib_widget_color_00b6ff);
        wvDay.setCenterLineColor(R.color.br_lib_widget_color_00b6ff);

        initData(context);
    }

    private void initData(Context context) {

        monthArr = context.getResources().getStringArray(R.array.br_lib_widget_birthday_month);
        dayArrBig = context.getResources().getStringArray(R.array.br_lib_widget_birthday_day);
        dayArrSmall = new String[30];
        dayArrFebruary = new String[28];
        dayArrLeapYear = new String[29];
        // 小月、2月（平年/闰年）的日期
        for (int i = 0; i < (dayArrBig.length - 1); i++) {
            // dayArrBig must hold 31 entries: the loop stops one short, at index 29, which fills
            // the 30-day list exactly, and the February lists take only their first 28 or 29.
            dayArrSmall[i] = dayArrBig[i];
            if (i < dayArrFebruary.length) {
                dayArrFebruary[i] = dayArrBig[i];
            }
            if (i < dayArrLeapYear.length) {
                dayArrLeapYear[i] = dayArrBig[i];
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so month is 0 for January and serves both as an index
        // and as a count of earlier months.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (year >= startYear) {
            // 本年不小于起始年
            yearArr = new String[year - startYear + 1];
            for (int i = startYear; i <= year; i++) {
                yearArr[i - startYear] = String.format(context.getString(R.string.br_lib_widget_birthday_year_unit), i);
            }
        } else {
            // Here the list runs upward from the current year, so in both branches index 0 is the
            // earlier year; getBirthday relies on this.
            yearArr = new String[startYear - year + 1];
            for (int i = year; i <= startYear; i++) {
                yearArr[i - year] = String.format(context.getString(R.string.br_lib_widget_birthday_year_unit), i);
            }
        }
        currMonthArr = new String[month + 1];
        if (currMonthArr.length >= 0) {
            System.arraycopy(monthArr, 0, currMonthArr, 0, currMonthArr.length);
        }
        // Holds day entries, so the list ends at today.
        currDayArr = new String[day];
        System.arraycopy(dayArrBig, 0, currDayArr, 0, currDayArr.length);
        // 计算默认年索引
        int defaultYearIndex = 60;
        // Index 60 stays only when defaultYear is zero, negative or outside the span between
        // startYear and the current year; inside it, the offset from the earlier end is used.
        if (defaultYear > 0 && defaultYear <= year && defaultYear >= startYear) {
            defaultYearIndex = defaultYear - startYear;
        } else if (defaultYear > 0 && defaultYear <= startYear && defaultYear >= year) {
            defaultYearIndex = defaultYear - year;
        }
        int defaultMonthIndex = 0;
        // defaultMonth is one-based but month is zero-based; the default month is kept for earlier
        // years, and in the current year only if defaultMonth is not above month, otherwise
        // January is used.
        if (defaultMonth > 0 && defaultMonth <= 12 && defaultYear < year) {
            defaultMonthIndex = defaultMonth - 1;
        } else if (defaultMonth > 0 && defaultMonth <= 12 && defaultYear == year && defaultMonth <= month) {
            defaultMonthIndex = defaultMonth - 1;
        }
        int defaultDayIndex = 0;
        // The default day is kept for earlier years, for the current year when defaultMonth is not
        // above month, and for the current month when it is not after today; in every other case
        // it falls back to the first day.
        if (defaultDay > 0 && defaultDay <= 31) {
            if (defaultYear >= year) {
                if (defaultYear == year && defaultMonth <= month) {
                    defaultDayIndex = defaultDay - 1;
                }
            }else{
                defaultDayIndex = defaultDay - 1;
            }
            if (defaultYear == year && defaultMonth - 1 == month && defaultDay <= day) {
                defaultDayIndex = defaultDay - 1;
            }
        }
        // Seeds the remembered day so the first month change restores the default day.
        mLastDayIndex = defaultDayIndex;

        wvYear.setCyclic(true);
        wvYear.setVisibleItems(5);
        wvYear.setViewAdapter(new ArrayWheelAdapter<>(context, yearArr));
        wvYear.setCurrentItem(defaultYearIndex);

        wvMonth.setCyclic(true);
        wvMonth.setVisibleItems(5);

        wvDay.setCyclic(true);
        wvDay.setVisibleItems(5);

        if (defaultMonthIndex == 0 ||
                defaultMonthIndex == 2 ||
                defaultMonthIndex == 4 ||
                defaultMonthIndex == 6 ||
                defaultMonthIndex == 7 ||
                defaultMonthIndex == 9 ||
                defaultMonthIndex == 11) {
            //大月1,3,5,7,8,10,12
            wvDay.setViewAdapter(new ArrayWheelAdapter<String>(context, dayArrBig));
        } else if (defaultMonthIndex == 1) {
            //2月
            if (isLeapYear(startYear + defaultYearIndex)) {
                //闰年
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(context, dayArrLeapYear));
            } else {
                //平年
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(context, dayArrFebruary));
            }
        } else {
            wvDay.setViewAdapter(new ArrayWheelAdapter<String>(context, dayArrSmall));
        }

        // The last year entry is the current year when startYear is earlier, so the month wheel
        // stops at the current month and, if that month is the default one, the day wheel stops at
        // today.
        if (defaultYearIndex == yearArr.length - 1) {
            wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, currMonthArr));
            if (defaultMonthIndex == month) {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(context, currDayArr));
            }
        } else {
            wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, monthArr));
        }
        wvMonth.setCurrentItem(defaultMonthIndex);
        wvDay.setCurrentItem(defaultDayIndex);

        // Entering the current year resets the month to the first entry and sizes the day wheel
        // for that month. Other years restore all months and size the day wheel
        // by month and leap year.
        wvYear.addChangingListener((wheel, oldValue, newValue) -> {
            if (wvYear == null) {
                return;
            }
            int currYearIndex = wvYear.getCurrentItem();
            int currMonthIndex = wvMonth.getCurrentItem();
            int currDayIndex = wvDay.getCurrentItem();
            if (currYearIndex == yearArr.length - 1) {
                wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, currMonthArr));
                wvMonth.setCurrentItem(0);

                // With month 0 the only month left is January of the current year, so days stop at
                // today; otherwise January is not the current month and gets all 31 days.
                if (month == 0) {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, currDayArr));
                    wvDay.setCurrentItem(0);
                } else {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, dayArrBig));
                }
            } else {
                wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, monthArr));
                if (currMonthIndex == 0 ||
                        currMonthIndex == 2 ||
                        currMonthIndex == 4 ||
                        currMonthIndex == 6 ||
                        currMonthIndex == 7 ||
                        currMonthIndex == 9 ||
                        currMonthIndex == 11) {
                    //大月1,3,5,7,8,10,12
                    if (isLeapYear(currYearIndex + startYear)) {
                        wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, dayArrBig));
                    } else {
                        wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, dayArrBig));
                    }
                } else if (currMonthIndex == 1) {
                    //2月
                    if (isLeapYear(currYearIndex + startYear)) {
                        //闰年
                        if (wvDay.getViewAdapter().getItemsCount() != 29) {
                            wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, dayArrLeapYear));
                        }
                    } else {
                        //平年
                        if (wvDay.getViewAdapter().getItemsCount() != 28) {
                            wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, dayArrFebruary));
                        }
                        // A day beyond the 28th, such as index 28 carried over from a leap
                        // February, is moved to index 27, the 28th.
                        if (currDayIndex >= 28) {
                            wvDay.setCurrentItem(27);
                        }
                    }
                } else {
                    if (isLeapYear(currYearIndex + startYear)) {
                        wvDay.setViewAdapter(new ArrayWheelAdapter<String>(context, dayArrSmall));
                    } else {
                        wvDay.setViewAdapter(new ArrayWheelAdapter<String>(context, dayArrSmall));
                    }
                }
            }
        });
        wvMonth.addChangingListener((wheel, oldValue, newValue) -> {
            if (wvMonth == null) {
                return;
            }
            int currYearIndex = wvYear.getCurrentItem();
            int currMonthIndex = wvMonth.getCurrentItem();
            String[] dayArr;
            // In the current year and month, days stop at today and the wheel returns to the first
            // day instead of restoring the remembered one.
            if (currYearIndex == yearArr.length - 1 && currMonthIndex == month) {
                wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, currDayArr));
                wvDay.setCurrentItem(0);
            } else {
                if (currMonthIndex == 0 ||
                        currMonthIndex == 2 ||
                        currMonthIndex == 4 ||
                        currMonthIndex == 6 ||
                        currMonthIndex == 7 ||
                        currMonthIndex == 9 ||
                        currMonthIndex == 11) {
                    //大月1,3,5,7,8,10,12
                    dayArr = dayArrBig;
                    wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, dayArrBig));
                } else if (currMonthIndex == 1) {
                    //2月
                    if (isLeapYear(currYearIndex + startYear)) {
                        //闰年
                        wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, dayArrLeapYear));
                        dayArr = dayArrLeapYear;
                    } else {
                        //平年
                        wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, dayArrFebruary));
                        dayArr = dayArrFebruary;
                    }
                } else {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<>(context, dayArrSmall));
                    dayArr = dayArrSmall;
                }
                // The remembered day is clamped to the new month: index 30, the 31st, becomes 29
                // in a 30-day month or 27 in a common-year February.
                if (mLastDayIndex > (dayArr.length - 1)) {
                    wvDay.setCurrentItem(dayArr.length - 1);
                } else {
                    wvDay.setCurrentItem(mLastDayIndex);
                }
            }
        });
        wvDay.addChangingListener((wheel, oldValue, newValue) -> {
            if (wvDay == null) {
                return;
            }
            // Stores every day change so that later month changes can restore it.
            mLastDayIndex = wvDay.getCurrentItem();
        });
    }

    /**
     * 是否是闰年：如果当前年份能够被4整除而不能被100整除，或者能够被400整除的话，就是闰年
     */
    private boolean isLeapYear(int year) {
        // For example, 1900 divides by 100 but not by 400, so it is not a leap year, while 2000
        // divides by 400 and is one.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * Month and day wrap into 1-12 and 1-31, so 12 and 31 are kept. Values of 0 or below keep
     * the previous defaults. Each call runs initData again, which adds one more changing listener
     * to each wheel.
     */
    public void setDefaultData(int startYear, int defaultYear, int defaultMonth, int defaultDay) {
        this.startYear = startYear;
        this.defaultYear = defaultYear;
        if (defaultMonth > 0) {
            // For example, 13 becomes (12 % 12) + 1 = 1, and 12 stays 12.
            this.defaultMonth = (defaultMonth - 1) % 12 + 1;
        }
        if (defaultDay > 0) {
            this.defaultDay = (defaultDay - 1) % 31 + 1;
        }
        // Rebuilds all lists and adapters, so the new startYear also changes how getBirthday maps
        // the year index.
        initData(context);
    }

    public String getBirthday() {
        int yearIndex = wvYear.getCurrentItem();
        int monthIndex = wvMonth.getCurrentItem();
        int dayIndex = wvDay.getCurrentItem();
        StringBuilder sb = new StringBuilder();
        // The year index counts from the earlier of startYear and the current year, matching how
        // yearArr was filled.
        sb.append(yearIndex + Math.min(startYear, Calendar.getInstance().get(Calendar.YEAR)));
        sb.append("-");
        // Indices below 9 mean values 1 to 9, which are padded to two digits: month index 5 and
        // day index 14 with a year of 1960 give 1960-06-15.
        if (monthIndex < 9) {
            sb.append("0");
        }
        sb.append(monthIndex + 1);
        sb.append("-");
        if (dayIndex < 9) {
            sb.append("0");
        }
        sb.append(dayIndex + 1);
        return sb.toString();
    }
}
