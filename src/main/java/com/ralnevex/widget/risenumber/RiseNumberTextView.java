/*
 * Animates the displayed text from 0 to a stored target. The withNumber methods set the target and
 * its format, and start runs a ValueAnimator whose every frame passes through showNumber. At the
 * end the exact target is shown and the end listener, if set, is called.
 */
package com.ralnevex.widget.risenumber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts up from 0 to a number over the duration once start() is called, then
 * tells its EndListener.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    private float number;
    private boolean isInt;
    private boolean twoDecimals;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        // A negative target counts down from 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showNumber((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Shows the target itself at the end, independent of the last animated frame.
                showNumber(number);
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private void showNumber(float value) {
        // isInt truncates toward zero, so a frame value of 2.7 shows "2". With two decimals, 2.7
        // shows "2.70" using the default locale's decimal separator; otherwise Float.toString
        // gives "2.7".
        if (isInt) {
            setText(String.valueOf((int) value));
        } else if (twoDecimals) {
            setText(String.format(Locale.getDefault(), "%.2f", value));
        } else {
            setText(String.valueOf(value));
        }
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        // Without a flag, the number is shown in Float.toString form.
        return withNumber(number, false);
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        // isInt takes priority in showNumber, so a twoDecimals value left over from an earlier
        // float call does not matter.
        this.number = number;
        this.isInt = true;
        return this;
    }

    /**
     * flag true shows the number with two decimals.
     */
    @Override
    public RiseNumberTextView withNumber(float number, boolean flag) {
        this.number = number;
        this.isInt = false;
        this.twoDecimals = flag;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        this.endListener = callback;
    }

    public interface EndListener {
        void onEndFinish();
    }
}
