/*
 * Loads SDK configuration as soon as the base context is attached, and passes Application
 * lifecycle events on to proxy listeners named in manifest meta-data. attachBaseContext installs
 * MultiDex, fills CoreInnerSDK's configuration, then creates the listeners. onCreate,
 * onConfigurationChanged and onTerminate forward to whichever listeners loaded. Android calls
 * attachBaseContext before onCreate, so configuration exists before the SDK receives the
 * Application.
 */
package com.galvafen.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.proxy.GameDataProxy;

import java.util.ArrayList;
import java.util.List;

public class GalvaFenApplication extends Application {

    private static final String PROXY_NAME_META_KEY = "GALVAFEN_APPLICATION_PROXY_NAME";

    private static final String PACKAGE_PREFIX = "com.galvafen.sdk";

    /**
     * Filled by loadProxyListeners in meta-data order, and left empty when no names are
     * configured.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<>();

    private String resolveClassName(String proxyClass) {
        // A leading dot is shorthand for the SDK package, e.g. ".Foo" becomes "com.galvafen.sdk.Foo".
        if (proxyClass.startsWith(".")) {
            proxyClass = PACKAGE_PREFIX + proxyClass;
        }
        return proxyClass;
    }

    private List<IApplicationListener> loadProxyListeners() {
        String name = DeviceUtils.App.getMetaData(this, PROXY_NAME_META_KEY);
        if (TextUtils.isEmpty(name)) {
            return applicationListeners;
        }

        try {

            // Names are separated by '#', e.g. "a.B#.C" loads a.B and com.galvafen.sdk.C, each
            // through its no-argument constructor.
            String[] names = name.split("#");
            for (String applicationName : names) {

                Log.d("XiApplication", applicationName);

                Class<?> clazz = Class.forName(resolveClassName(applicationName));
                applicationListeners.add((IApplicationListener) clazz.newInstance());
            }

        } catch (ClassNotFoundException e) {
            // A failure is logged and ends the loop, so listeners made before the failing name are
            // kept and later names are skipped. A class that does not implement
            // IApplicationListener throws ClassCastException, which is not caught here.
            LogUtils.e("initProxyApplication", e);
        } catch (InstantiationException e) {
            LogUtils.e("initProxyApplication", e);
        } catch (IllegalAccessException e) {
            LogUtils.e("initProxyApplication", e);
        }

        return applicationListeners;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        // MultiDex is installed before this method uses any other SDK class.
        MultiDex.install(this);

        // Runs before the proxy listeners are created, so configuration is in place when they are
        // called.
        CoreInnerSDK.getInstance().initAllConfigs(context);

        applicationListeners = loadProxyListeners();

        if (applicationListeners != null && !applicationListeners.isEmpty()) {
            for(IApplicationListener listener : applicationListeners ){
                listener.onProxyAttachBaseContext(context);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (applicationListeners != null && !applicationListeners.isEmpty()) {
            for (IApplicationListener listener : applicationListeners) {
                listener.onProxyConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database holder and the Application reference are set up before any proxy listener's
        // onProxyCreate runs.
        SQLiteDatabaseHolder.getInstance().init(this);

        GameDataProxy.getInstance().addTag(1000, true);

        CoreInnerSDK.getInstance().setApplication(this);

        if (applicationListeners != null && !applicationListeners.isEmpty()) {
            for (IApplicationListener listener : applicationListeners) {
                listener.onProxyCreate();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (applicationListeners != null && !applicationListeners.isEmpty()) {
            for (IApplicationListener listener : applicationListeners) {
                listener.onProxyTerminate();
            }
        }
    }
}
