/*
 * Builder only stores values, and its colour setters resolve their resource at once; build hands
 * it to the private constructor, which reads every field once to build the view tree in code.
 * After construction, only the title text and the title row's visibility can still change. The
 * window is set to 80% of the screen width and wraps its content in height.
 */
package com.ralnevex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.ralnevex.main.R;

/**
 * A message dialog with an optional title row (icon and title), a message, an optional message
 * tip and a button row. DIALOGTYPE_CONFIRM shows the cancel and OK buttons, DIALOGTYPE_ALERT only
 * the OK button; a button with no text is left out. A button click runs its listener, then
 * dismisses the dialog.
 */
public class MDialog extends Dialog {

    /**
     * Only DIALOGTYPE_CONFIRM keeps a cancel button; any other value, DIALOGTYPE_ALERT included,
     * drops it.
     */
    public static final int DIALOGTYPE_CONFIRM = 0;
    public static final int DIALOGTYPE_ALERT = 1;

    private static final int DEFAULT_TEXT_COLOR = 0xFF323232;
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;

    /**
     * Kept so that setTitle and setTitleVisible can change them after construction.
     */
    private final LinearLayout titleRow;
    private final TextView titleView;

    private MDialog(final Builder builder) {
        super(builder.context, R.style.Theme_dialog);
        Context context = builder.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER);
        titleRow.setPadding(dp(20), dp(20), dp(20), 0);
        // 0 means no icon; any other value is loaded as a drawable resource, with an 8dp gap
        // before the title.
        if (builder.titleIcon != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(builder.titleIcon);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconParams.rightMargin = dp(8);
            titleRow.addView(icon, iconParams);
        }
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(colorOr(builder.titleTextColor));
        titleView.setText(builder.title);
        titleRow.addView(titleView);
        // The whole row, icon included, follows titleVisible; with GONE its top padding also
        // leaves the layout.
        titleRow.setVisibility(builder.titleVisible);
        root.addView(titleRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageView = new TextView(context);
        messageView.setPadding(dp(20), dp(20), dp(20), dp(20));
        messageView.setGravity(builder.msgGravity);
        messageView.setTextColor(colorOr(builder.msgTextColor));
        // A size above 0 is taken in pixels; 0 or less, the default, falls back to 16sp.
        if (builder.msgTextSize > 0) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.msgTextSize);
        } else {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // The line space is added to each line's height, and the multiplier stays at 1, so 0 keeps
        // normal spacing.
        messageView.setLineSpacing(builder.msgLineSpace, 1f);
        messageView.setText(builder.message);
        root.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A null or empty tip adds no view, so it leaves no space.
        if (!TextUtils.isEmpty(builder.messageTip)) {
            TextView tipView = new TextView(context);
            tipView.setPadding(dp(20), 0, dp(20), dp(16));
            tipView.setGravity(builder.msgGravity);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tipView.setTextColor(0xFF969696);
            tipView.setText(builder.messageTip);
            root.addView(tipView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        View line = new View(context);
        line.setBackgroundColor(DIVIDER_COLOR);
        // The height is 1 pixel, not 1dp, so the line stays a hairline at every density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Cancel needs the confirm type and text; OK needs only text. With neither, the row has no
        // children and wraps to no height, while the divider line above it still shows.
        boolean hasCancel = builder.type == DIALOGTYPE_CONFIRM && !TextUtils.isEmpty(builder.cancelStr);
        boolean hasOk = !TextUtils.isEmpty(builder.okStr);
        if (hasCancel) {
            // Width 0 with weight 1 makes the buttons that are present share the row equally, with
            // cancel on the left.
            buttons.addView(button(builder.cancelStr, builder.cancelTextColor, builder.negativeListener),
                    new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        // The vertical divider is added only between two buttons.
        if (hasCancel && hasOk) {
            View divider = new View(context);
            divider.setBackgroundColor(DIVIDER_COLOR);
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (hasOk) {
            buttons.addView(button(builder.okStr, builder.okTextColor, builder.positiveListener),
                    new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Set after setContentView; on a screen 1080 pixels wide the dialog is 864 pixels
            // wide.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // When false, neither the back key nor a touch outside closes the dialog.
        setCancelable(builder.cancelable);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        if (builder.dismissListener != null) {
            final View content = root;
            // Runs on every dismissal (a button, a cancel or a direct dismiss), reads the listener
            // from the builder when it fires, and passes the content root rather than a clicked
            // view.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    builder.dismissListener.onClick(content);
                }
            });
        }
    }

    private TextView button(String text, int color, final View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(colorOr(color));
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's listener runs while the dialog is still showing, so it runs before
                // any dismiss listener; the dialog is dismissed whether or not a listener was
                // given.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return button;
    }

    private static int colorOr(int color) {
        // 0 means unset, so a colour resource that resolves to 0 (fully transparent) also falls
        // back to the default.
        return color != 0 ? color : DEFAULT_TEXT_COLOR;
    }

    private int dp(float value) {
        // Truncates to whole pixels: at density 2.625, dp(20) is 52.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Changes only the title text view; the super method is not called, and a hidden row stays
        // hidden.
        titleView.setText(title);
    }

    /**
     * View.VISIBLE, View.INVISIBLE or View.GONE for the title row.
     */
    public void setTitleVisible(int visibility) {
        titleRow.setVisibility(visibility);
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults: confirm type, title row visible, message aligned to the start, and a
         * cancelable dialog.
         */
        private int type = DIALOGTYPE_CONFIRM;
        private String title;
        private int titleVisible = View.VISIBLE;
        private int titleIcon;
        private String message;
        private String messageTip;
        // Resolved colour values; 0 keeps the default colour.
        int titleTextColor;
        int cancelTextColor;
        int msgTextColor;
        int okTextColor;
        private String cancelStr;
        private String okStr;
        /**
         * 0, the default, selects the 16sp size in the constructor.
         */
        private float msgTextSize;
        private float msgLineSpace;
        private int msgGravity = Gravity.START;
        private boolean cancelable = true;
        private View.OnClickListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleVisible(int visibility) {
            this.titleVisible = visibility;
            return this;
        }

        public Builder setTitleIcon(@DrawableRes int iconResId) {
            this.titleIcon = iconResId;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageTip(String messageTip) {
            this.messageTip = messageTip;
            return this;
        }

        public Builder setTitleTextColor(@ColorRes int colorRes) {
            // Resolves the colour resource at once through the builder's context.
            this.titleTextColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setCancelTextColor(@ColorRes int colorRes) {
            this.cancelTextColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setMsgTextColor(@ColorRes int colorRes) {
            this.msgTextColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setOKTextColor(@ColorRes int colorRes) {
            this.okTextColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        public Builder setOKStr(String okStr) {
            this.okStr = okStr;
            return this;
        }

        /**
         * Message text size in pixels.
         */
        public Builder setMsgTextSize(float px) {
            this.msgTextSize = px;
            return this;
        }

        /**
         * Extra space between message lines, in pixels.
         */
        public Builder setMsgLineSpace(float px) {
            this.msgLineSpace = px;
            return this;
        }

        public Builder setMsgGravity(int gravity) {
            this.msgGravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Runs however the dialog closes; the view passed is the dialog's content.
         */
        public Builder dismissListener(View.OnClickListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder negativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder positiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public MDialog build() {
            // Each call builds a new dialog and view tree from the values set so far.
            return new MDialog(this);
        }
    }
}
