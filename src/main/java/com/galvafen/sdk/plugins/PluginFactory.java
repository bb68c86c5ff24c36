/*
 * Maps a plugin identifier, compared ignoring case against three fixed names, to a new instance
 * from that plugin class's newInstance method. Any other identifier is logged and yields null.
 */
package com.galvafen.sdk.plugins;

import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.plugins.bug.GalvaFenBug;
import com.galvafen.sdk.plugins.push.GalvaFenPush;
import com.galvafen.sdk.plugins.sdk.GalvaFenSDK;

public class PluginFactory {

    private static final String PUSH_NAME = "GalvaFenPush";
    private static final String SDK_NAME = "GalvaFenSDK";
    private static final String BUG_NAME = "GalvaFenBug";

    /**
     * id must not be null, since equalsIgnoreCase is called on it; PluginLocator passes a class
     * simple name here.
     */
    public Object createPlugin(String id){
        if(id.equalsIgnoreCase(PUSH_NAME)){
            return GalvaFenPush.newInstance();
        } else if(id.equalsIgnoreCase(SDK_NAME)){
            return GalvaFenSDK.newInstance();
        } else if (id.equalsIgnoreCase(BUG_NAME)){
            return GalvaFenBug.newInstance();
        }
        LogUtils.e("Alarm !!! unknown jndi exception#" + id);

        // Callers get null for an unmatched id and must handle it.
        return null;
    }
}
