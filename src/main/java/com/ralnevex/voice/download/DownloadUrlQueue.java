/*
 * Tracks the URLs currently being downloaded so each URL is started at most once at a time; every
 * access to the list locks on it.
 */
package com.ralnevex.voice.download;

import android.text.TextUtils;

import java.util.LinkedList;

public class DownloadUrlQueue {

    private static LinkedList<String> sDownUrl = new LinkedList<String>();

    public static boolean addDownUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        synchronized (sDownUrl) {
            // The contains check and the add run under one lock, so two threads cannot both add
            // the same URL; a duplicate returns false.
            if (!sDownUrl.contains(url)) {
                return sDownUrl.add(url);
            }
        }

        return false;
    }

    public static void remove(String url) {
        synchronized (sDownUrl) {
            sDownUrl.remove(url);
        }
    }
}
