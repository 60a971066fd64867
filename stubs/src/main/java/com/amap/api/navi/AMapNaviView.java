// Stand-in for the AMap navigation SDK's AMapNaviView: an empty view. Turn-by-turn display needs the
// SDK's Android-only native renderer, so nothing is drawn, the listener is never called and the
// lifecycle calls have nothing to do.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    public static final int NORTH_UP_MODE = 1;

    private AMapNaviViewListener listener;
    private int naviMode;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setNaviMode(int naviMode) {
        this.naviMode = naviMode;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
