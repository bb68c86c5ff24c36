/*
 * Forwards game-data calls (events, tags, lifecycle notices and socket messages) to a separately
 * packaged class that is reached only by reflection. The constructor fetches that class's
 * singleton once into a static field. Every forwarding helper skips the call when that field is
 * null and logs any reflective failure instead of throwing, so the SDK keeps running when the
 * class is absent. init hands the target the context and a config object, built by reflection,
 * that carries the app id and key.
 */
package com.galvafen.sdk.proxy;

import android.app.Activity;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.ReflexUtils;
import com.galvafen.sdk.widget.SDKSettingManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
* @Description: 数据收集服务接口，通过反射调用
**/
public class GameDataProxy {

    private static final String GAME_DATA_CLASS_NAME = "com.galvafen.gamedata.GalvaFenGameData";

    private static final String GAME_DATA_CONFIG_NAME = "com.galvafen.gamedata.model.ConfigParams";

    private static final int SOCKET_ENABLE = 1;

    /**
     * Static, so every proxy shares it, and each run of the public constructor reassigns it.
     */
    private static Object gameDataObj = null;

    private static GameDataProxy mDataProxy = null;

    private int mSocketStatus = 1;

    /**
     * Creates the proxy on the first call, and through its constructor looks up the reflected
     * target.
     */
    public static GameDataProxy getInstance() {
        if (mDataProxy == null) {
            mDataProxy = new GameDataProxy();
        }
        return mDataProxy;
    }

    /**
     * Only the four checked reflection exceptions are caught; after any of them gameDataObj is
     * left null, and the forwarding helpers treat that as "do nothing".
     */
    public GameDataProxy() {
        try {
            Class<?> cls = Class.forName(GAME_DATA_CLASS_NAME);
            Method method = cls.getDeclaredMethod("getInstance");
            gameDataObj = method.invoke(null);
        } catch (IllegalAccessException iae) {
            LogUtils.e(iae);
        } catch (InvocationTargetException ite) {
            LogUtils.e(ite);
        } catch (ClassNotFoundException cnfe) {
            LogUtils.e(cnfe);
        } catch (NoSuchMethodException nsme) {
            LogUtils.e(nsme);
        }
    }

    /**
     * Builds the target's config object by reflection and fills in the app id and key from
     * CoreInnerSDK. Any failure propagates to init, which logs it.
     */
    private Object initConfigParams() throws Exception {
        Object obj = ReflexUtils.newInstance(GAME_DATA_CONFIG_NAME);
        ReflexUtils.invokeMethod(obj, "setAppId", CoreInnerSDK.getInstance().getAppId());
        ReflexUtils.invokeMethod(obj, "setAppKey", CoreInnerSDK.getInstance().getAppKey());
        return obj;
    }

    private void noParamsInvoke(String method) {
        try {
            if (gameDataObj != null) {
                ReflexUtils.invokeMethod(gameDataObj, method);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * The varargs become the argument list with primitives boxed; for example, addTag(5) sends
     * Integer 5 and Boolean false.
     */
    private void objParamsInvoke(String method, Object... obj) {
        try {
            if (gameDataObj != null) {
                ReflexUtils.invokeMethod(gameDataObj, method, obj);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void addGameDataEvent(UserExtraData extraData) {
        objParamsInvoke("addGameDataEvent",extraData);
    }

    /**
     * Sends false as the flag, so this forwards the same call as addTag(tagId, false).
     */
    public void addTag(int tagId) {
        objParamsInvoke("addTag",tagId, false);
    }

    public void addTag(int tagId, String tagValue) {
        objParamsInvoke("addTag",tagId, tagValue);
    }

    public void addTag(int tagId, boolean isRemove) {
        objParamsInvoke("addTag", tagId, isRemove);
    }

    public void addUpdateEvent(String event) {
        LogUtils.d("GameDataProxy call addUpdateEvent:"+event);
        objParamsInvoke("addUpdateEvent", event);
    }

    /**
     * Any failure, whether building the config or making the reflective call, is caught and
     * logged.
     */
    public void init() {
        try {
            Object configObj = initConfigParams();
            // As in the other proxy, the declared types are given separately: Activity for the
            // context and the config object's own class.
            Class[] clses = {Activity.class,configObj.getClass()};
            Object[] vals = {CoreInnerSDK.getInstance().getContext(),configObj};
            ReflexUtils.invokeMethod(gameDataObj,"init", clses, vals);
        } catch (Exception e){
            LogUtils.e(e);
        }
    }

    public void onDestroy() {
        noParamsInvoke("onDestroy");
    }

    public void onPause() {
        noParamsInvoke("onPause");
    }

    public void onResume() {
        noParamsInvoke("onResume");
    }

    public void onStart() {
        noParamsInvoke("onStart");
    }

    public void onStop() {
        noParamsInvoke("onStop");
    }

    public void wsConnection() {
        // The link-stats switch is read when this is called, so a setting changed later takes
        // effect on the next connect; every getter in the chain must return non-null.
        int linked = SDKSettingManager.getInstance().getVariableSetting().getSupport().getEnableLinkStats();
        objParamsInvoke("wsConnection", linked);
    }

    /**
     * Both wsSend overloads forward the same method name, and only the argument type tells them
     * apart.
     */
    public void wsSend(final int statusCode) {
        objParamsInvoke("wsSend", statusCode);
    }

    public void wsSend(final String message) {
        objParamsInvoke("wsSend", message);
    }
}
