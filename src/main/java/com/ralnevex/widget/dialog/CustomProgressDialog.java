/*
 * Keeps the message and text colour in fields, so they can be set before or after the dialog is
 * created; showMessage copies them to the text view once it exists. onCreate builds the whole
 * layout in code and hides the text while the message is null or empty.
 */
package com.ralnevex.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog of a spinner over a rounded dark box, with the message (if any) below it.
 */
public class CustomProgressDialog extends ProgressDialog {

    private TextView messageView;
    private CharSequence message;
    private int txtColor = Color.WHITE;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB: black at partial alpha, so the screen behind shows through.
        background.setColor(0x99000000);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(8);
        root.addView(messageView, textParams);
        // Applies any message or colour that was set before the dialog was first shown.
        showMessage();

        // Called after super.onCreate, so this layout replaces the one ProgressDialog set up.
        setContentView(root);
    }

    @Override
    public void setMessage(CharSequence message) {
        // The super method is not called, so ProgressDialog's own message is left unset and the
        // text lives only in this class's view.
        this.message = message;
        showMessage();
    }

    public void setTxtColor(int color) {
        this.txtColor = color;
        showMessage();
    }

    private void showMessage() {
        // There is no view before onCreate; the values wait in the fields until onCreate calls
        // this.
        if (messageView == null) {
            return;
        }
        messageView.setTextColor(txtColor);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Converts dp to pixels for the current density and truncates, so at density 2.625 dp(16) is
     * 42 and dp(8) is 21.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
