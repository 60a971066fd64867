package com.dalmetia.client.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes for the page.
 */
public class ScreenUtil {

    /**
     * Height of the system status bar in pixels, 0 if the platform defines none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
