/*
 * Proxy handler for the SDK interface: each call is first checked by SdkParamValidator and dropped
 * with a null result if it fails. Methods in MainThreadInvokeMethod are queued and return null at
 * once, so their results never reach the caller; others run directly on CoreInnerSDK.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class SdkInvocationHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        if (!SdkParamValidator.getInstance().validateCall(method, args)) {
            return null;
        }

        if (GalvaFenGameSDK.MainThreadInvokeMethod.contains(method.getName())) {
            AndroidUiExecutorUtils.execute(new MainThreadInvokeRunnable(this, method, args));
        } else {
            return method.invoke(CoreInnerSDK.getInstance(), args);
        }
        return null;
    }
}
