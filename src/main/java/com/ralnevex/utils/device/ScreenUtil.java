package com.ralnevex.utils.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {

    /**
     * Width of the area available to apps (without system decorations).
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the area available to apps (without system decorations).
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full physical width, system bars included.
     */
    public static int getRealScreenWidth(Context context) {
        return DeviceUtil.realMetrics(context).widthPixels;
    }

    /**
     * Full physical height, system bars included.
     */
    public static int getRealScreenHeight(Context context) {
        return DeviceUtil.realMetrics(context).heightPixels;
    }

    /**
     * True when a navigation bar takes room on the screen: the display area left to apps is
     * smaller than the real screen.
     */
    public static boolean hasNavigationBar(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        DisplayMetrics real = DeviceUtil.realMetrics(context);
        return real.heightPixels > display.heightPixels || real.widthPixels > display.widthPixels;
    }

    /**
     * Height of the system navigation bar, 0 if the platform defines none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
