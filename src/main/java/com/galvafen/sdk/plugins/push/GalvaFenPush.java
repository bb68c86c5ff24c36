/*
 * Facade with no members of its own; getName yields GalvaFenPush, and newInstance makes a new
 * object on every call.
 */
package com.galvafen.sdk.plugins.push;

import com.galvafen.sdk.plugins.PluginBase;

/**
 * 推送插件门面，由 PluginFactory 创建。
 */
public class GalvaFenPush extends PluginBase {

    public static GalvaFenPush newInstance() {
        return new GalvaFenPush();
    }
}
