package com.ralnevex.voice.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.voicelib.utils.alarm.AlarmUtil;
import com.orhanobut.logger.Logger;

import java.util.Calendar;

/**
 * live decides whether the clock follows system time. Change it only while detached: register and
 * unregister both test it, and unregistering a receiver that was never registered throws.
 */
public class DigitalClock extends RelativeLayout {

    private Calendar calendar;
    private String mFormat;
    private AmPmHolder amPmHolder;
    private boolean live = true;
    private TextView timeDisplay;
    private ContentObserver settingsObserver;
    private final Handler mHandler = new Handler();
    /**
     * Listens for system time changes while the clock is running.  Only
     * when these events occur should the TimeZone be updated.
     */
    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A Calendar keeps the time zone it was created with, so a zone change needs a fresh
            // instance.
            if (live && intent.getAction().equals(
                    Intent.ACTION_TIMEZONE_CHANGED)) {
                calendar = Calendar.getInstance();
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateTime();
                }
            });
        }
    };
    private boolean attachedToWindow;

    public DigitalClock(Context context) {
        this(context, null);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain timeDisplay, am and pm. updateFormat needs amPmHolder,
        // so that order matters.
        timeDisplay = (TextView) findViewById(R.id.timeDisplay);
        amPmHolder = new AmPmHolder(this);
        calendar = Calendar.getInstance();

        updateFormat();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.v("onAttachedToWindow " + this);

        if (attachedToWindow) {
            // onAttachedToWindow() has the potential to be called multiple
            // times on the same window.  So we need to make sure
            // we're not creating an additional instance of settingsObserver, etc.
            return;
        }

        attachedToWindow = true;
        if (live) {
            /*
             * Register for Intent broadcasts for the clock tick and time
             * change.
             */
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(tickReceiver, filter);
        }

        settingsObserver = new TimeSettingsObserver();
        Uri uri = Settings.System.CONTENT_URI;
        // Observes all of Settings.System, descendants included, so a 12/24-hour switch re-runs
        // updateFormat.
        getContext().getContentResolver().registerContentObserver(
                uri, true, settingsObserver);

        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Matches the guard in onAttachedToWindow, so receivers are unregistered only once per
        // attach.
        if (!attachedToWindow) {
            return;
        }

        attachedToWindow = false;

        if (live) {
            /*
             * Unregister for Intent broadcasts for the time tick and time change.
             */
            getContext().unregisterReceiver(tickReceiver);
        }
        getContext().getContentResolver().unregisterContentObserver(
                settingsObserver);
    }

    private void updateTime() {
        if (live) {
            // When not live, the calendar is not advanced and keeps showing its last time.
            calendar.setTimeInMillis(System.currentTimeMillis());
        }

        CharSequence newTime = DateFormat.format(mFormat, calendar);
        timeDisplay.setText(newTime);
        amPmHolder.setAmPmLabel(calendar.get(Calendar.AM_PM) == Calendar.AM);
    }

    private void updateFormat() {
        mFormat = AlarmUtil.get24HourMode(getContext())
                ? "kk:mm" : "h:mm";
        // The reference comparison holds because mFormat is always one of these literals, and Java
        // interns string literals.
        amPmHolder.setAmPmVisible(mFormat == "h:mm");
    }

    void setLive(boolean live) {
        this.live = live;
    }

    void setTypeface(Typeface tf) {
        timeDisplay.setTypeface(tf);
    }

    static class AmPmHolder {
        private TextView amView;
        private TextView pmView;
        private String amText;
        private String pmText;

        AmPmHolder(View v) {
            amView = (TextView) v.findViewById(R.id.am);
            pmView = (TextView) v.findViewById(R.id.pm);

            final String[] strings = new String[]{"AM", "PM"};
            amText = strings[0];
            pmText = strings[1];

        }

        void setAmPmVisible(boolean visible) {
            int vis = visible ? View.VISIBLE : View.GONE;
            amView.setVisibility(vis);
            pmView.setVisibility(vis);
        }

        void setAmPmLabel(boolean isAm) {
            amView.setText(isAm ? amText : "");
            pmView.setText(isAm ? "" : pmText);
        }
    }

    private class TimeSettingsObserver extends ContentObserver {
        public TimeSettingsObserver() {
            // The Handler binds to the looper of the thread that creates the observer, which is
            // onAttachedToWindow's thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateFormat();
            updateTime();
        }
    }
}
