/*
 * Contract for loaded plugins: a single init call that receives an Activity.
 */
package com.galvafen.sdk.plugins;

import android.app.Activity;

/**
 * 由插件配置加载的插件，PluginManager.initPlugins 用游戏主Activity初始化它。
 */
public interface IBasePlugins {

    void init(Activity activity);
}
