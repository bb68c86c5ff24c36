/*
 * A start-up task with a dependency count: after raises mWaitCount and registers a
 * PredecessorListener on the predecessor, and each predecessor finish lowers it, starting the task
 * at zero. start hands a TaskRunnable to the main thread or the thread pool, and the runnable
 * calls notifyFinish even when run throws, so successors still start. after must be wired before
 * the predecessor finishes, since a listener added after notifyFinish is never called.
 */
package com.galvafen.sdk.common.task;

import com.galvafen.sdk.common.manager.thread.ThreadPoolManager;
import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动任务：所依赖的任务都完成后执行，按需在主线程或线程池中运行，完成后通知监听。
 */
public abstract class Task {

    /**
     * 任务完成监听
     */
    public interface OnTaskFinishListener {
        void onTaskFinish(Task task);
    }

    private final String mName;

    private final boolean mRunOnMainThread;

    private final List<OnTaskFinishListener> mFinishListeners = new ArrayList<>();

    /**
     * 尚未完成的前置任务数
     */
    private int mWaitCount;

    public Task(String name) {
        this(name, false);
    }

    public Task(String name, boolean runOnMainThread) {
        mName = name;
        mRunOnMainThread = runOnMainThread;
    }

    public abstract void run();

    public String getName() {
        return mName;
    }

    public synchronized void addOnTaskFinishListener(OnTaskFinishListener listener) {
        mFinishListeners.add(listener);
    }

    /**
     * 本任务在 pre 完成之后才执行
     */
    synchronized void after(Task pre) {
        mWaitCount++;
        pre.addOnTaskFinishListener(new PredecessorListener(this));
    }

    synchronized boolean isWaiting() {
        return mWaitCount > 0;
    }

    private void onPredecessorFinish() {
        boolean ready;
        synchronized (this) {
            // Two predecessors: the count goes 2, 1, 0, and only the second finish starts the
            // task, on the thread that finished it.
            ready = --mWaitCount == 0;
        }
        if (ready) {
            start();
        }
    }

    void start() {
        Runnable runnable = new TaskRunnable(this);
        if (mRunOnMainThread) {
            AndroidUiExecutorUtils.execute(runnable);
        } else {
            ThreadPoolManager.getInstance().executeRunnable(runnable);
        }
    }

    void notifyFinish() {
        List<OnTaskFinishListener> listeners;
        synchronized (this) {
            // The copy lets listeners run outside the lock, so one that adds a listener or locks
            // another task does not hold this one.
            listeners = new ArrayList<>(mFinishListeners);
        }
        for (OnTaskFinishListener listener : listeners) {
            listener.onTaskFinish(this);
        }
    }

    private static class TaskRunnable implements Runnable {
        private final Task task;

        TaskRunnable(Task task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                // finally does not catch: an exception from run still propagates after the
                // listeners have run.
                task.notifyFinish();
            }
        }
    }

    private static class PredecessorListener implements OnTaskFinishListener {
        private final Task successor;

        PredecessorListener(Task successor) {
            this.successor = successor;
        }

        @Override
        public void onTaskFinish(Task task) {
            successor.onPredecessorFinish();
        }
    }
}
