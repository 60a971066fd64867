/*
 * Builds one shared executor the first time init is called. Every later caller gets that same
 * executor and hands it runnables, which run on threads named ThreadPool-1, ThreadPool-2 and so
 * on.
 */
package com.ralnevex.utils.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background pool: {@code ThreadPool.init().execute(runnable)}. Tasks are queued
 * without limit; idle threads end after 60 s.
 */
public class ThreadPool {

    /**
     * Volatile so the unlocked check in init never sees a half-built pool.
     */
    private static volatile ThreadPool sInstance;

    private final ThreadPoolExecutor mExecutor;

    private ThreadPool() {
        // Core and maximum sizes are equal, so on 4 cores the pool holds at most 4*2+1 = 9
        // threads.
        int size = Runtime.getRuntime().availableProcessors() * 2 + 1;
        final AtomicInteger count = new AtomicInteger();
        mExecutor = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ThreadPool-" + count.incrementAndGet());
            }
        });
        // Core threads also end after 60 s idle, so an unused pool holds no threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * The single pool, created on first use.
     */
    public static ThreadPool init() {
        if (sInstance == null) {
            synchronized (ThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPool();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
