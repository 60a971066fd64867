/*
 * Holds one process-wide boolean that callers set and read; it starts false.
 */
package com.ralnevex.voice.download;

public class DownloadFlag {

    private static boolean flag;

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean flag) {
        DownloadFlag.flag = flag;
    }
}
