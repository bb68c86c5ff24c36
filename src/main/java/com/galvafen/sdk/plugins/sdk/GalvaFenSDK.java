/*
 * Facade with no members of its own; getName yields GalvaFenSDK, and newInstance makes a new
 * object on every call.
 */
package com.galvafen.sdk.plugins.sdk;

import com.galvafen.sdk.plugins.PluginBase;

/**
 * SDK插件门面，由 PluginFactory 创建。
 */
public class GalvaFenSDK extends PluginBase {

    public static GalvaFenSDK newInstance() {
        return new GalvaFenSDK();
    }
}
