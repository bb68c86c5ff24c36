/*
 * A lazily created singleton that wraps one cached thread pool. The pool starts new threads as
 * needed and reuses idle ones, so tasks are not queued behind each other.
 */
package com.galvafen.sdk.common.manager.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 后台线程池。
 */
public class ThreadPoolManager {

    /**
     * volatile makes the double-checked creation publish a fully built instance.
     */
    private static volatile ThreadPoolManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 在线程池中执行
     */
    public void executeRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
