/*
 * Dispatches runnables either to the main thread, through one Handler bound to the main Looper, or
 * to a fixed pool of ten worker threads. Both are created once when the class loads and are shared
 * by every caller. Shutting the pool down cannot be undone, so any pool submission after it fails.
 */
package com.zalvivia.league.util;

import android.os.Handler;
import android.os.Looper;

import com.zalvivia.league.StringDecryptor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor {
    private final static String TAG = StringDecryptor.decrypt("");

    private static final int MAX_THREAD_COUNT = 10;
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean runOnMainThread(Runnable r) {
        // Handler.post returns false when the runnable could not be queued, usually because the
        // main Looper is quitting.
        return mHandler.post(r);
    }

    public static boolean runOnMainThread(Runnable r, long delayMillis){
        return mHandler.postDelayed(r, delayMillis);
    }

    public static boolean runOnThreadPool(Runnable r) {
        // This turns a submission after shutdown into an immediate RuntimeException, because
        // nothing ever creates a new pool.
        if (mExecutorService.isShutdown()) {
            throw new RuntimeException(StringDecryptor.decrypt(""));
        }

        mExecutorService.execute(r);
        return true;
    }

    public static void shutdown() {
        if (!mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }
    }
}
