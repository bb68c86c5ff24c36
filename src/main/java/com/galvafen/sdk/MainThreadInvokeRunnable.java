/*
 * Holds one method and its arguments and calls that method on the CoreInnerSDK singleton when run.
 * Failures are logged and go no further, since no caller receives a result.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Posted by SdkInvocationHandler: runs the proxied call on CoreInnerSDK on the main thread.
 */
final class MainThreadInvokeRunnable implements Runnable {

    private final SdkInvocationHandler handler;
    private final Method method;
    private final Object[] args;

    MainThreadInvokeRunnable(SdkInvocationHandler handler, Method method, Object[] args) {
        this.handler = handler;
        this.method = method;
        this.args = args;
    }

    @Override
    public void run() {
        try {
            // Any return value is discarded.
            method.invoke(CoreInnerSDK.getInstance(), args);
        } catch (InvocationTargetException e) {
            // Logs the target method's own exception instead of the reflective wrapper.
            LogUtils.e("invoke " + method.getName() + " failed", e.getTargetException());
        } catch (IllegalAccessException e) {
            LogUtils.e("invoke " + method.getName() + " failed", e);
        }
    }
}
