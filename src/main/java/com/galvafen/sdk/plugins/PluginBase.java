package com.galvafen.sdk.plugins;

/**
 * 插件门面的基类，PluginLocator 按类名缓存其实例。
 */
public abstract class PluginBase {

    /**
     * 插件名即类的简单名，与 PluginLocator 的缓存查找一致。
     */
    public String getName() {
        // Two classes with the same simple name in different packages get the same name.
        return getClass().getSimpleName();
    }
}
