/*
 * Compound view that inflates view_bus_index into itself and offers two setters: one writes a
 * title into a HorizontalScrollTextView, the other writes an info line into a TextView. All four
 * constructors run the same init, so the child references exist once construction finishes and the
 * setters can be called from then on.
 */
package com.ralnevex.main.function.main.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.widget.textview.HorizontalScrollTextView;

/**
 * 公交指数
 *
 */
public class BusIndexView extends RelativeLayout {

    private HorizontalScrollTextView mTitle;
    private TextView mInfo;

    public BusIndexView(Context context) {
        super(context);
        init();
    }

    public BusIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BusIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Uses the four-argument RelativeLayout constructor, which exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BusIndexView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bus_index, this);

        mTitle = findViewById(R.id.htv_title);
        mInfo = findViewById(R.id.tv_info);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * The text is shown as passed, with no formatting.
     */
    public void setInfo(String timeTo){
        mInfo.setText(timeTo);
    }
}
