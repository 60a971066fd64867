/*
 * Guide overlay that inflates view_helper_guide into itself and swallows clicks on rl_guide_voice.
 * Clicks on v_helper go to an optional Listener, and the lav_air_ship Lottie animation starts as
 * soon as the view is built.
 */
package com.ralnevex.main.function.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralnevex.lottie.LottieAnimationView;
import com.ralnevex.main.R;

/**
 * 帮助引导View
 *
 */
public class HelperGuideView extends RelativeLayout {

    private Listener mListener;

    public HelperGuideView(Context context) {
        super(context, null);
        init();
    }

    public HelperGuideView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public HelperGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_helper_guide, this);

        // An empty listener makes this area consume taps so they do not reach the views beneath
        // it.
        findViewById(R.id.rl_guide_voice).setOnClickListener(v -> {
            // 拦截点击，不做任何操作
        });
        findViewById(R.id.v_helper).setOnClickListener(v -> {
            // Clicks before setListener is called are ignored.
            if (mListener != null) {
                mListener.helper();
            }
        });

        LottieAnimationView airShip = findViewById(R.id.lav_air_ship);
        airShip.cV();
        // Playback begins during construction, before the view is attached to a window.
        airShip.playAnimation();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void helper();
    }
}
