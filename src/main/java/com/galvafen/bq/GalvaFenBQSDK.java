/*
 * Builds one dynamic proxy over BQSDK the first time it is asked for, using double-checked
 * locking, and hands it out as IBQSDK. Every call goes through CheckedHandler, which runs the
 * parameter check and then the real method on the BQSDK instance.
 */
package com.galvafen.bq;

import com.galvafen.bq.common.IBQSDK;
import com.galvafen.bq.utils.ProfessionExceptionDetection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 转化追踪 SDK 入口：getInstance() 返回 BQSDK 的代理，每次调用先做参数检查
 * （ProfessionExceptionDetection，仅调试模式）再交给 BQSDK。
 */
public class GalvaFenBQSDK {

    private static IBQSDK instance = null;

    public static IBQSDK getInstance() {
        if (instance == null) {
            synchronized (GalvaFenBQSDK.class) {
                if (instance == null) {
                    BQSDK target = BQSDK.getInstance();
                    // The proxy implements only the interfaces BQSDK declares directly, so the
                    // cast to IBQSDK holds only while BQSDK itself lists IBQSDK.
                    instance = (IBQSDK) Proxy.newProxyInstance(BQSDK.class.getClassLoader(),
                            BQSDK.class.getInterfaces(), new CheckedHandler(target));
                }
            }
        }
        return instance;
    }

    /**
     * Checks the arguments, then calls the same method on the target; the target's own exceptions
     * reach the caller unwrapped.
     */
    private static class CheckedHandler implements InvocationHandler {
        private final Object target;

        CheckedHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // If the check throws, the call stops here and the target is never invoked.
            ProfessionExceptionDetection.get().checkParamException(method, args);
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause keeps the target exception's own type; otherwise a checked
                // one would reach callers wrapped in UndeclaredThrowableException.
                throw e.getCause();
            }
        }
    }
}
