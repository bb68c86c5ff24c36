/*
 * Wraps a separately packaged SDK class that is reached only by reflection, so the host builds
 * whether or not that class is present. The constructor fetches the class's static getInstance
 * result once, and initBQSDK passes the SDK context plus the variable settings, converted to a
 * fastjson JSONObject, to its init method. Failures in either step are logged, not thrown.
 */
package com.galvafen.sdk.proxy;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.ReflexUtils;
import com.galvafen.sdk.widget.SDKSettingManager;

import java.lang.reflect.Method;

public class GalvaFenBQProxy {

    private final String bqClassName = "com.galvafen.bq.GalvaFenBQSDK";
    private static GalvaFenBQProxy instance = null;
    private Object bqInstance;

    public GalvaFenBQProxy() {
        try {
            Class<?> cls = Class.forName(bqClassName);
            Method method = cls.getDeclaredMethod("getInstance");
            // If the class is absent or the call fails, bqInstance stays null and the failure is
            // only logged.
            bqInstance = method.invoke(null);
        } catch (Exception e){
            LogUtils.e(e);
        }
    }

    /**
     * The second null check inside the lock keeps two racing first callers from both constructing
     * the proxy.
     */
    public static GalvaFenBQProxy getInstance() {
        if (instance == null) {
            synchronized (GalvaFenBQProxy.class) {
                if (instance == null) {
                    instance = new GalvaFenBQProxy();
                }
            }
        }
        return instance;
    }

    /**
     * 将SDK的可变设置转换为JSON
     *
     * @return JSONObject
     * @throws Exception
     */
    private JSONObject getSettingsJson() throws Exception {
        Object settings = SDKSettingManager.getInstance().getVariableSetting();
        // Round-trips the settings through a JSON string, so the target receives a generic
        // JSONObject instead of the settings class.
        String jsonString = JSON.toJSONString(settings);
        return JSONObject.parseObject(jsonString);
    }

    public void initBQSDK() {
        try {
            JSONObject settings = getSettingsJson();
            // Parameter types are listed apart from the values: the context is declared as an
            // Activity rather than by its runtime class.
            Class[] clses = {Activity.class, settings.getClass()};
            Object[] vals = {CoreInnerSDK.getInstance().getContext(), settings};
            ReflexUtils.invokeMethod(bqInstance, "init", clses, vals);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

}
