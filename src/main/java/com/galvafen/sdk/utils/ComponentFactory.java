/*
 * Reads the SDK's asset configuration files and turns them into objects. init loads the plugin
 * XML, hands the same text to PluginManager and records each plugin tag's class name under its
 * integer id; an empty file falls back to two built-in user and pay model classes. initComponent
 * then builds the class for an id through its Activity constructor. getSDKConfigData reads the
 * developer properties file into the SDK params object. For both files the newer file name is
 * preferred over the older one.
 */
package com.galvafen.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.GalvaFenSDKParams;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.model.IBaseModel;
import com.galvafen.sdk.plugins.PluginManager;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ComponentFactory {
    private static final String PLUGIN_CONFIG_NEW = "xy_xy_plugin_config.xml";
    private static final String PLUGIN_CONFIG_OLD = "xy_plugin_config.xml";
    private static final String DEVELOPER_CONFIG_NEW = "xy_xy_developer_config.properties";
    private static final String DEVELOPER_CONFIG_OLD = "xy_developer_config.properties";

    private Map<Integer, String> supportComponents;
    private static ComponentFactory instance = null;

    private ComponentFactory() {
        supportComponents = new HashMap<Integer, String>();
    }

    private String getComponentName(int key) {
        // Returns null for an unknown key; Class.forName then throws in initComponent, which
        // returns null.
        return supportComponents.containsKey(key) ? supportComponents
                .get(key) : null;
    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    private boolean isSupportComponent(int key) {
        return supportComponents.containsKey(key);
    }

    private void loadComponentInfo(Context context) {
        String fileName;
        // The newer name is used whenever it exists in assets; otherwise the older name is read
        // whether or not it exists.
        if (DeviceUtils.App.assetsExists(context,PLUGIN_CONFIG_NEW)){
            fileName = PLUGIN_CONFIG_NEW;
        } else {
            fileName = PLUGIN_CONFIG_OLD;
        }
        String configDataStr = DeviceUtils.App.getAssetConfigs(context,fileName);
        Log.i("The plugin Str:", configDataStr);
        // An empty or missing config registers only the two default models and skips
        // PluginManager, so no plugins are configured.
        if (TextUtils.isEmpty(configDataStr)){
            loadDefaultComponentInfo();
            return;
        }
        // PluginManager parses the same text for its push, bug and sdk groups; this method reads
        // only plugin tags.
        PluginManager.getInstance().loadConfig(configDataStr);

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(configDataStr));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("plugin".equals(name)) {
                            // Attributes are read by position, not by name: the first must be the
                            // class name and the second the integer id. For example, a plugin tag
                            // whose second attribute is "1" maps id 1 to the class named in its
                            // first attribute.
                            String clazz = xmlPullParser.getAttributeValue(0);
                            // A non-integer id throws NumberFormatException; it is not among the
                            // caught exceptions, so it escapes init.
                            int id = Integer.parseInt(xmlPullParser.getAttributeValue(1));
                            // For a repeated id, the last class name wins.
                            supportComponents.put(id,clazz);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtils.e("",e);
        } catch (IOException e) {
            LogUtils.e("",e);
        }
    }

    private void loadDefaultComponentInfo() {
        // Used only when the plugin config is empty: id 1 maps to the default user model and id 2
        // to the default pay model.
        supportComponents.put(1,
                "com.galvafen.sdk.p.DefaultUserModel");
        supportComponents.put(2,
                "com.galvafen.sdk.p.DefaultPayModel");
    }

    public GalvaFenSDKParams getSDKConfigData(Context context) {
        String fileName;
        if (DeviceUtils.App.assetsExists(context,DEVELOPER_CONFIG_NEW)){
            fileName = DEVELOPER_CONFIG_NEW;
        } else {
            fileName = DEVELOPER_CONFIG_OLD;
        }
        // The properties file is loaded from assets into a map, which the params object wraps.
        final Map<String, String> data = DeviceUtils.App
                .getAssetPropConfig(context, fileName);
        return new GalvaFenSDKParams(data);

    }

    /**
     * 初始化当前包含的组件
     *
     * @param fileCtx
     */
    public void init(Context fileCtx) {
        // Must run before initComponent, which otherwise finds no ids registered.
        loadComponentInfo(fileCtx);
    }

    public IBaseModel initComponent(int key) {
        try {
            // An unsupported key is only logged; execution goes on, the lookup below fails, and
            // the method returns null.
            if(!isSupportComponent(key)){
                LogUtils.i("The config of the GalvaFenSDK is not support plugin type:"+key);
            }
            // 获取指定类名的类
            Class<?> mClass = Class.forName(getComponentName(key));
            // 获取需要初始化的构造方法
            Constructor<?> mConstructor = mClass
                    .getDeclaredConstructor(Activity.class);
            // The class needs a constructor that takes an Activity, and it receives the SDK
            // context. Any reflection failure is printed, logged and turned into null.
            return (IBaseModel) mConstructor.newInstance(CoreInnerSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("", e);
            return null;
        }

    }
}
