/*
 * Process-wide set of download URLs stored in a list. Every access locks the list, so threads can
 * add, check and remove entries concurrently.
 */
package com.ralnevex.utils;

import android.text.TextUtils;

import java.util.LinkedList;

public class DownUrlQueue {
    private DownUrlQueue(){}

    private static LinkedList<String> sDownUrl=new LinkedList<>();
    /**
     * Returns false for null or empty URLs and for duplicates. The contains check is a linear scan
     * of the list.
     */
    public static boolean addDownUrl(String downUrl) {
        if(TextUtils.isEmpty(downUrl)){
            return false;
        }
        synchronized (sDownUrl) {
            if(!sDownUrl.contains(downUrl)){
                return sDownUrl.add(downUrl);
            }else{
                return false;
            }
        }
    }
    public static void remove(String downUrl){
        synchronized (sDownUrl) {
            sDownUrl.remove(downUrl);
        }
    }
    public static boolean isContains(String downUrl){
        synchronized (sDownUrl) {
            return sDownUrl.contains(downUrl);
        }
    }
    public static boolean isEmpty() {
        synchronized (sDownUrl) {
            return sDownUrl.isEmpty();
        }
    }
}
