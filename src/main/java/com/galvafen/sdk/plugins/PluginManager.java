/*
 * Parses an XML plugin configuration into lists of PluginInfo grouped by PluginType, then
 * instantiates each listed plugin by reflection and keeps it under its name. The order is
 * loadConfig, then initPlugins, then getPlugin: initPlugins returns at once while nothing has been
 * parsed, and getPlugin finds only plugins that initPlugins created. XML and IO errors are logged,
 * and any groups stored before the error stay.
 */
package com.galvafen.sdk.plugins;

import android.util.Xml;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.LogUtils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginManager {

    /**
     * 单例实例
     */
    public static PluginManager instance = null;

    /**
     * Synchronized so concurrent first calls still create just one shared manager.
     */
    public static synchronized PluginManager getInstance(){
        if(instance == null){
            instance  = new PluginManager();
        }
        return instance;
    }

    /**
     * 全部SDK插件相关信息
     */
    private Map<PluginType,List<PluginInfo>> pluginInfosByType;

    /**
     * 全部实例化的插件
     */
    private Map<String,IBasePlugins> pluginsByName;
    
    public PluginManager(){
        pluginInfosByType = new HashMap<PluginType, List<PluginInfo>>();
        pluginsByName = new HashMap<String, IBasePlugins>();
    }

    /**
     * Walks the pull-parser events once: a group tag (pushs, bugs, sdks) starts a fresh list, an
     * item tag (push, bug, sdk) builds a PluginInfo, the item's end tag appends it to the current
     * list, and the group's end tag stores that list under its PluginType.
     */
    private void parseConfig(String configString){
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(configString));
            int eventType = xmlPullParser.getEventType();
            PluginInfo pluginInfo = null;
            List<PluginInfo> infos = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("pushs".equals(name) || "bugs".equals(name) || "sdks".equals(name)) {
                            // An item must sit inside a group tag, because only a group's start
                            // tag creates the list that the item's end tag appends to.
                            infos = new ArrayList<PluginInfo>();
                        } else if ("push".equals(name) || "bug".equals(name) || "sdk".equals(name)) {
                            pluginInfo = new PluginInfo();
                            // Attributes are read at the start tag: a pull parser reports them
                            // only there.
                            String identity = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), "identity");
                            String pluginName = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), "name");
                            String sType = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), "type");
                            if(sType != null){
                                // Integer.valueOf throws NumberFormatException for a non-numeric
                                // type; neither catch clause handles it, so it ends parsing and
                                // reaches the caller.
                                pluginInfo.setType(Integer.valueOf(sType));
                            }
                            pluginInfo.setName(pluginName);
                            pluginInfo.setIdentity(identity);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tagName = xmlPullParser.getName();
                        if ("push".equals(tagName) || "bug".equals(tagName) || "sdk".equals(tagName)) {
                            infos.add(pluginInfo);
                        }

                        if ("pushs".equals(tagName)) {
                            // A repeated group of the same kind replaces the earlier list; for
                            // example, two pushs groups leave only the second group's entries.
                            pluginInfosByType.put(PluginType.PUSH,infos);
                        } else if("bugs".equals(tagName)) {
                            pluginInfosByType.put(PluginType.BUG,infos);
                        } else if("sdks".equals(tagName)) {
                            pluginInfosByType.put(PluginType.SDK,infos);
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

    /**
     * Returns null for an entry whose class failed to load, or for any entry before initPlugins
     * has run.
     */
    public IBasePlugins getPlugin(PluginInfo pi){
        return pluginsByName.get(pi.getName());
    }

    /**
     * An absent type gives a new empty list, so callers can iterate without a null check;
     * otherwise the stored list itself is returned.
     */
    public List<PluginInfo> getPluginInfos(PluginType pt){
        if(!pluginInfosByType.containsKey(pt)){
            return new ArrayList<PluginInfo>();
        }
        return pluginInfosByType.get(pt);
    }

    public void loadConfig(String configString){
        parseConfig(configString);
    }

    /**
     * Each entry's name must be a fully qualified class with a static no-argument getInstance
     * whose result implements IBasePlugins. The plugin is initialised with the SDK context before
     * it is stored. A failure for one entry is logged and skipped, so the other entries still
     * load.
     */
    public void initPlugins(){
        if(pluginInfosByType.isEmpty()){
            return;
        }
        Class<?> cls;
        Method method;
        for(PluginType pt : pluginInfosByType.keySet()){
            for(PluginInfo pi : pluginInfosByType.get(pt)){
                try {
                    cls = Class.forName(pi.getName());
                    method = cls.getDeclaredMethod("getInstance");
                    IBasePlugins plugin = (IBasePlugins)method.invoke(null);
                    plugin.init(CoreInnerSDK.getInstance().getContext());
                    // A later entry with the same name replaces the plugin stored earlier.
                    pluginsByName.put(pi.getName(),plugin);
                } catch (Exception e){
                    LogUtils.e(e);
                }
            }
        }
    }

}
