/*
 * Shows a dialog with no title and a transparent window background, holding a message, a time and
 * an OK button, created only through the nested Builder. Builder collects the texts and listeners,
 * and build() copies them into a new dialog through its setters. onCreate then inflates the layout
 * and pushes the stored values into the views, so changing a value after the dialog is created
 * does not update the visible text. The OK button dismisses before calling the caller's listener,
 * and a cancel is forwarded to the caller's cancel listener.
 */
package com.ralnevex.main.function.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnevex.main.R;

public class CalendarAlertDialog extends Dialog {
    private TextView msgView;
    private TextView okView;
    private TextView timeView;
    private String message;
    private String time;
    private View.OnClickListener positiveListener;
    private OnCancelListener cancelListener;

    /**
     * The constructor is private, so the only way to get an instance is Builder.build().
     */
    private CalendarAlertDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The dialog is dismissed before the caller's listener runs; with no listener set, OK only
     * closes the dialog.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        }
    };

    /**
     * This wrapper is registered once in initControls and reads cancelListener at cancel time, so
     * a listener set after creation still takes effect.
     */
    private OnCancelListener cancelDialogListener = new OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }
    };

    public static class Builder {
        private Context mContext;
        private String message;
        private String time;

        private View.OnClickListener positiveListener;
        private OnCancelListener cancelListener;

        /**
         * No Builder method changes this, so every built dialog stays cancelable by the back key.
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setMessage2(String message) {
            this.message = message;
            return this;
        }

        public Builder setTime2(String time) {
            this.time = time;
            return this;
        }

        public Builder setPositiveListener2(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancelListener2(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * With a null context there is no dialog, and callers get null instead of an instance.
         */
        public CalendarAlertDialog build() {
            if (mContext == null) {
                return null;
            }
            final CalendarAlertDialog dialog = new CalendarAlertDialog(mContext);
            dialog.setMessage(message);
            dialog.setTime(time);
            dialog.setCancelable(mCancelable);
            dialog.setPositiveListener(positiveListener);
            dialog.setCancelListener(cancelListener);
            return dialog;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestFeature before any content is set, which is why it precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_calendaralert);
        initEnvironment();
        initControls();
        // Touches outside the dialog do not cancel it, but the back key still does because the
        // dialog is cancelable.
        setCanceledOnTouchOutside(false);

    }

    private void initEnvironment() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initControls() {
        msgView = (TextView) findViewById(R.id.tv_calendar_alert_msg);
        okView = (TextView) findViewById(R.id.tv_calendar_alert_ok);
        timeView = (TextView) findViewById(R.id.tv_calendar_alert_time);
        // A null message keeps the layout's own text, while time is always applied, so a null time
        // leaves the time view empty.
        if (message != null) {
            msgView.setText(message);
        }
        timeView.setText(time);
        okView.setOnClickListener(okClickListener);
        setOnCancelListener(cancelDialogListener);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Unlike setMessage this setter is private, so the time can only be supplied through the
     * Builder.
     */
    private void setTime(String time) {
        this.time = time;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

}
