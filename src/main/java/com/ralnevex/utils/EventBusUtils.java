/*
 * Keeps EventBus posts off the main thread. A call made on the main thread hands the post to a
 * ThreadPool task, while a call from any other thread posts directly on that thread.
 */
package com.ralnevex.utils;

import android.os.Looper;

import com.ralnevex.utils.thread.ThreadPool;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void postAsync(final Object event) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPool.init().execute(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(event);
                }
            });
        } else {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Sticky variant: EventBus also keeps the last event of each type for subscribers that
     * register later.
     */
    public static void postStickyAsync(final Object event) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPool.init().execute(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(event);
                }
            });
        } else {
            EventBus.getDefault().postSticky(event);
        }
    }

}
