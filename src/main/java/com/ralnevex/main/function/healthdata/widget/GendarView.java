/*
 * Selectable tile that inflates a layout holding a background image, a square progress outline and
 * an icon, and reads its normal and selected icon resources from XML attributes. showStartAnim
 * draws the outline from empty to full over 800 ms, then swaps it for the static background image.
 * setSeclected makes the same swap at once and picks the pressed or normal background plus the
 * matching icon. Both methods use the three child views that initView finds, so they work only
 * after construction.
 */
package com.ralnevex.main.function.healthdata.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ralnevex.main.R;
import com.ralnevex.widget.progressbar.SquareProgressBar;

public class GendarView extends RelativeLayout {

    private int normalIcon;
    private int seclectIcon;
    private ImageView iv_gendar_icon;
    private SquareProgressBar spb_gendar_bg;
    private ImageView iv_gendar_bg;

    public GendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read before inflation so the icon can be set as soon as the views are
            // found; recycle releases the TypedArray once both ids are copied.
            @SuppressLint("CustomViewStyleable") TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GendarView);
            if (a != null) {
                normalIcon = a.getResourceId(R.styleable.GendarView_normalIcon, 0);
                seclectIcon = a.getResourceId(R.styleable.GendarView_seclectIcon, 0);
                a.recycle();
            }
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_gendar, this);
        iv_gendar_bg = view.findViewById(R.id.iv_gendar_bg);
        iv_gendar_icon = view.findViewById(R.id.iv_gendar_icon);
        spb_gendar_bg = view.findViewById(R.id.spb_gendar_bg);
        // A missing normalIcon attribute yields 0, which is skipped so the layout's own icon stays
        // in place.
        if (normalIcon != 0) {
            iv_gendar_icon.setBackgroundResource(normalIcon);
        }
    }

    public void showStartAnim() {
        spb_gendar_bg.setColor("#4000b0f6");
        spb_gendar_bg.setProgress(0);
        spb_gendar_bg.setWidth(3);
        spb_gendar_bg.setRoundedCorners(true, 26f);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                spb_gendar_bg.setProgress(value);
                // At 100 the outline is hidden and the static background is shown, so the finished
                // animation leaves the background image visible.
                if (value == 100) {
                    spb_gendar_bg.setVisibility(GONE);
                    iv_gendar_bg.setVisibility(VISIBLE);
                }
            }
        });
        valueAnimator.setDuration(800);
        valueAnimator.start();
    }

    public void setSeclected(boolean isSeclected) {
        spb_gendar_bg.setVisibility(GONE);
        iv_gendar_bg.setVisibility(VISIBLE);
        if (isSeclected) {
            iv_gendar_bg.setBackgroundResource(R.drawable.br_bg_userinformation_gendar_pressed);
            // If seclectIcon was not set in XML it is 0, which clears the icon's background.
            iv_gendar_icon.setBackgroundResource(seclectIcon);
        } else {
            iv_gendar_bg.setBackgroundResource(R.drawable.br_bg_userinformation_gendar_normal);
            iv_gendar_icon.setBackgroundResource(normalIcon);
        }
    }
}
