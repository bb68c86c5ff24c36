/*
 * Gives games a single ICoreSDK handle: a dynamic proxy over the interfaces CoreInnerSDK
 * implements, with every call passing through an SdkInvocationHandler. A fixed list of method
 * names is kept beside it.
 */
package com.galvafen.sdk;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * Desc : 外部通过此类对SDK的所有功能进行调用操作
 */
public class GalvaFenGameSDK {

    private static volatile ICoreSDK mICoreSDK = null;

    /**
     * Held as plain strings, so the compiler does not tie them to the interface methods; renaming
     * a method leaves this list unchanged.
     */
    static final List<String> MainThreadInvokeMethod = Arrays.asList(
            "init",
            "login",
            "silenceLogin",
            "logout",
            "exit",
            "pay",
            "submitExtraData",
            "requestAvailableServer",
            "showAccountCenter",
            "userAuth",
            "queryAuthPhone",
            "queryAuthID",
            "getUserAuth",
            "showFloatMenu",
            "hideFloatMenu",
            "onActivityResult",
            "onPause",
            "onResume",
            "onNewIntent",
            "onStart",
            "onStop",
            "onDestroy",
            "onRestart"
    );

    /**
     * 使用单例模式
     *
     * @see SdkInvocationHandler
     *
     * @return
     */
    public static ICoreSDK getInstance() {
        // Double-checked locking on the volatile field builds the proxy once. getInterfaces()
        // returns only the interfaces CoreInnerSDK declares directly, here ICoreSDK.
        if(mICoreSDK == null){
            synchronized (ICoreSDK.class){
                if(mICoreSDK == null){
                    mICoreSDK = (ICoreSDK) Proxy.newProxyInstance(ICoreSDK.class.getClassLoader(),
                            CoreInnerSDK.getInstance().getClass().getInterfaces(),
                            new SdkInvocationHandler());

                }
            }
        }

        return mICoreSDK;
    }
}
