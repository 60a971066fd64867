/*
 * Sends debug messages to logcat and, once a folder is set, appends each as a timed line to that
 * day's UTF-8 file. setConfig must run first, because d and e drop everything while the flag is
 * false.
 */
package com.ralnevex.utils.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug log that goes to logcat and is appended to a daily file "log_yyyy-MM-dd.txt" in the
 * folder given to {@link #setConfig(String, boolean)}. Nothing is logged unless debug is on.
 */
public class FileLog {

    private static String sDir;
    private static boolean sDebug;

    public static void setConfig(String dir, boolean debug) {
        sDir = dir;
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
            write("D", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, String.valueOf(msg));
            write("E", tag, msg);
        }
    }

    /**
     * Synchronized so that lines from several threads are appended whole and one at a time.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (sDir == null) {
            return;
        }
        // One Date feeds both the file name and the line's time, so an entry stamped 23:59:59.999
        // goes into that day's file.
        Date now = new Date();
        File dir = new File(sDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt");
        // Opened in append mode and closed after each line, so nothing stays buffered between
        // calls.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
                    + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // If the write fails, the line is lost from the file but has already gone to logcat.
            Log.e("FileLog", "write failed: " + file, e);
        }
    }
}
