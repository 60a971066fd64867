/*
 * Global click debounce: isClick accepts a click only when more than the current interval has
 * passed since the last accepted one, and each accepted click resets the interval to the default.
 */
package com.ralnevex.utils;

import com.ralnevex.utils.date.TimeUtils;

public class ClickUtil {
    private static long sDefaultIntervalTime = 500;
    private static long sLastTime = 0L;
    private static long sIntervalTime = sDefaultIntervalTime;

    /**
     * 设置默认点击间隔时间
     */
    public static void setDefaultIntervalTime(long intervalTime) {
        sDefaultIntervalTime = intervalTime;
        sIntervalTime = sDefaultIntervalTime;
    }

    /**
     * 是否可以点击
     */
    public static boolean isClick() {
        long curTime = TimeUtils.getCurTimeMills();
        // Example with 500 ms: if the last accepted click was at 1000, a click at 1400 is refused
        // and one at 1600 is accepted. A clock reading earlier than sLastTime is always accepted.
        if (sLastTime <= curTime && curTime - sLastTime <= sIntervalTime) {
            return false;
        }
        synchronized (ClickUtil.class) {
            // The check is repeated under the lock so that two threads that both passed the first
            // test can't both accept.
            if (sLastTime <= curTime && curTime - sLastTime <= sIntervalTime) {
                return false;
            }
            sIntervalTime = sDefaultIntervalTime;
            sLastTime = curTime;
            return true;
        }
    }

    /**
     * Changes only the window after the latest accepted click. The next accepted click restores
     * the default.
     */
    public static void setNextClickIntervalTime(long intervalTime) {
        sIntervalTime = intervalTime;
    }
}
