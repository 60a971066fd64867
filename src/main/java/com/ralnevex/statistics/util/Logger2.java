package com.ralnevex.statistics.util;

import com.orhanobut.logger.Logger;

/**
 * 统计模块日志
 */
public class Logger2 {

    private static final String TAG = "Statistics";

    public static void log(String msg) {
        Logger.t(TAG).d(msg);
    }
}
