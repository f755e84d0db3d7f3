/*
 * Holds one lazily created, process-wide executor for fire-and-forget tasks. Three core threads
 * stay alive, and extra threads are started on demand and exit after thirty idle seconds.
 */
package com.zalvivia.league.util;

import com.zalvivia.league.StringDecryptor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    private static volatile ThreadPoolUtil mInstance;
    private ExecutorService executorService;
    private final int CORE_POOL_SIZE = 3;
    private final int MAX_POOL_SIZE = Integer.MAX_VALUE;
    private final int KEEP_ALIVE_TIME = 30;

    private ThreadPoolUtil() {
        // A SynchronousQueue buffers nothing, so a task that finds no idle thread starts a new
        // one, limited only by MAX_POOL_SIZE.
        executorService = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, StringDecryptor.decrypt(""));
            }
        });
    }

    public static ThreadPoolUtil getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolUtil.class) {
                // The second check under the lock stops two racing callers from each building an
                // instance, and the volatile field publishes the instance fully built.
                if (mInstance == null) {
                    mInstance = new ThreadPoolUtil();
                }
            }
        }
        return mInstance;
    }

    public void submit(Runnable runnable) {
        // The returned Future is discarded, so an exception thrown by the task is held there and
        // never reaches the caller.
        executorService.submit(runnable);
    }

}
