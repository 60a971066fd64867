/*
 * Converts between dp and px with the system display density. The to-px methods round to the
 * nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
 * The to-dp methods return the unrounded float.
 */
package com.ralnevex.utils;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
    public static float px2dp(float pxValue) {
        return (pxValue / Resources.getSystem().getDisplayMetrics().density);
    }
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
    public static float px2dip(float pxValue) {
        return (pxValue / Resources.getSystem().getDisplayMetrics().density);
    }
}
