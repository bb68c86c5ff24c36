/*
 * Keeps a process-wide cache of plugin instances, matched by class simple name ignoring case.
 * getPlugin looks in the cache first; on a miss it builds the plugin through PluginFactory and
 * registers it, so later calls for the same class get the same object.
 */
package com.galvafen.sdk.plugins;

import android.support.annotation.NonNull;

import com.galvafen.sdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PluginLocator {
    private static List<PluginBase> cachedPlugins = new ArrayList<PluginBase>();

    @SuppressWarnings("unchecked")
    public static <T extends PluginBase> T getPlugin(@NonNull Class<T> pluginClass){
        PluginBase pluginObject = findCachedPlugin(pluginClass.getSimpleName());
        if(pluginObject != null){
            LogUtils.i("PluginLocator took plugins from buffer :"+pluginObject);
            return (T)pluginObject;
        }

        // On a miss the class's simple name doubles as the factory id, so it must match one of the
        // factory's three names.
        PluginBase instance = (PluginBase) new PluginFactory().createPlugin(pluginClass.getSimpleName());
        registerPlugin(instance);
        return (T)instance;
    }

    public static PluginBase findCachedPlugin(String className){
        PluginBase returnVal = null;
        for(PluginBase item:cachedPlugins){
            // Linear scan; the first case-insensitive match wins.
            if(item.getClass().getSimpleName().equalsIgnoreCase(className)){
                returnVal = item;
                break;
            }
        }

        if(returnVal !=null){
            LogUtils.i("Returning cached "+className+" object");
        }
        return returnVal;
    }

    /**
     * Adds the plugin only if no cached entry's class simple name equals the plugin's getName
     * ignoring case; a duplicate is dropped silently and the earlier instance keeps being served.
     */
    public static void registerPlugin(PluginBase plugin){
        boolean namesake = false;
        for(PluginBase i : cachedPlugins){
            if(!i.getClass().getSimpleName().equalsIgnoreCase(plugin.getName())){
                continue;
            }
            namesake = true;
            break;
        }
        if(!namesake){
            cachedPlugins.add(plugin);
        }
    }
}
