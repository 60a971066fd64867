// Stand-in for the obfuscated build of Lottie's LottieAnimationView that the project calls: it hands on to
// the served com.airbnb.android:lottie and adds the two members whose work no caller shows.
package com.ralnevex.lottie;

import android.content.Context;
import android.util.AttributeSet;

public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called before each play; what the original did here can't be seen from any caller, so it does nothing. */
    public void cV() {
    }

    /** Called before each play; what the original did here can't be seen from any caller, so it does nothing. */
    public void cY() {
    }
}
