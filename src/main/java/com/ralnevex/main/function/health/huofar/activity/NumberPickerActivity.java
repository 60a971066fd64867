/*
 * Shows a non-cyclic wheel of whole-number labels from start to end, each followed by a unit. On
 * confirm it returns start plus the chosen index as the double extra "ksv" with RESULT_OK. Callers
 * build the launch intent with newIntent.
 */
package com.ralnevex.main.function.health.huofar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.widget.datewheel.WheelView;
import com.ralnevex.widget.datewheel.adapters.ArrayWheelAdapter;

public class NumberPickerActivity extends BaseActivity {


    @BindView(R.id.wheelView)
    WheelView mWheelView;
    String unit;
    private double start;
    private double end;
    private double current;

    /**
     * When current is null the extra is omitted, so initView reads the default 0 and falls back to
     * the midpoint unless 0 lies in range.
     */
    public static Intent newIntent(Context context, double start, double end, @Nullable Double current, String unit) {
        Intent intent = new Intent(context, NumberPickerActivity.class)
                .putExtra("start", start)
                .putExtra("end", end)
                .putExtra("unit", unit);

        if (current != null) {
            intent.putExtra("current", current);
        }

        return intent;
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();

        start = intent.getDoubleExtra("start", 0);
        end = intent.getDoubleExtra("end", 0);
        // Reversed bounds are swapped, e.g. start 10 and end 5 become 5..10.
        if (end < start) {
            double temp = end;
            end = start;
            start = temp;
        }
        unit = intent.getStringExtra("unit");

        mWheelView.setCyclic(false);
        mWheelView.setVisibleItems(7);
        // Item count is the truncated span plus one, e.g. 5..10 gives 6 labels "5"+unit through
        // "10"+unit, built from the integer part of start plus the index.
        String[] days = new String[(int) (end - start + 1)];

        for (int i = 0; i < days.length; i++) {
            days[i] = (int) start + i + unit;
        }
        current = intent.getDoubleExtra("current", 0);
        //current超出范围时取中间值
        if (current < start || current > end) {
            // Midpoint example: 6 items gives 6>>1 = 3, so current = 5 + 3 = 8.
            current = (days.length >> 1) + start;
        }
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<>(this, days);
        mWheelView.setViewAdapter(adapter);
        // Converts the value back to an index, e.g. 8 − 5 = 3.
        mWheelView.setCurrentItem((int) (current - start));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_number_picker;
    }

    @OnClick(R.id.confirm)
    public void onClick(View v) {
        int currentIndex = mWheelView.getCurrentItem();
        Intent intent = new Intent();
        // Index 2 with start 5 returns 7.0.
        intent.putExtra("ksv", currentIndex + start);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }
}
