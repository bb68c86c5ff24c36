/*
 * Facade with no members of its own; getName yields GalvaFenBug, and newInstance makes a new
 * object on every call.
 */
package com.galvafen.sdk.plugins.bug;

import com.galvafen.sdk.plugins.PluginBase;

/**
 * Bug采集插件门面，由 PluginFactory 创建。
 */
public class GalvaFenBug extends PluginBase {

    public static GalvaFenBug newInstance() {
        return new GalvaFenBug();
    }
}
