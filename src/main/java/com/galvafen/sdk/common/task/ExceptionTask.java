/*
 * Task whose body, IgnoreExceptionRun, is wrapped so any Throwable is logged with the task name
 * and swallowed; run then returns normally and the task finishes like a successful one, so tasks
 * after it still start.
 */
package com.galvafen.sdk.common.task;

import com.galvafen.sdk.common.utils.LogUtils;

/**
 * 异常不外抛的任务：IgnoreExceptionRun 中的异常只记录日志，任务照常结束。
 */
public abstract class ExceptionTask extends Task {

    public ExceptionTask(String name) {
        super(name);
    }

    public ExceptionTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    public abstract void IgnoreExceptionRun();

    @Override
    public void run() {
        try {
            IgnoreExceptionRun();
        } catch (Throwable e) {
            LogUtils.e("task " + getName() + " failed", e);
        }
    }
}
