// Stand-in for the spark button library's SparkButton: a checkable image button that shows its
// active image when checked and its inactive image otherwise, and plays a short press animation.
// The library's spark burst is drawn art; this stand-in plays a plain bounce of the icon instead.
package com.ralnevex.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SparkButton extends ImageView {
    private static final long ANIMATION_MS = 300;

    private int activeImage;
    private int inactiveImage;
    private boolean checked;

    public SparkButton(Context context) {
        super(context);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SparkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActiveImage(int resId) {
        activeImage = resId;
        showImage();
    }

    public void setInactiveImage(int resId) {
        inactiveImage = resId;
        showImage();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showImage();
    }

    /** Plays the press animation. */
    public void playAnimation() {
        animate().cancel();
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_MS).start();
    }

    private void showImage() {
        int resId = checked ? activeImage : inactiveImage;
        if (resId != 0) {
            setImageResource(resId);
        }
    }
}
