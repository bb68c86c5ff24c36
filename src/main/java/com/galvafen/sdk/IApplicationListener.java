/*
 * Hooks for an Application proxy, one per Application callback: attach, configuration change,
 * create and terminate.
 */
package com.galvafen.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application代理监听，类名配置在 meta-data GALVAFEN_APPLICATION_PROXY_NAME 中。
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyCreate();

    void onProxyTerminate();
}
