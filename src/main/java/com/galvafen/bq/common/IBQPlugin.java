/*
 * Tracking plugin contract that adds setup, resume, pause and exit to the reporting calls of
 * IBQProfession; BqPluginUtils creates implementations by reflection.
 */
package com.galvafen.bq.common;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 转化追踪插件（第三方归因服务的接入），由 xy_plugin_config.xml 的 bqs/bq 指定。
 */
public interface IBQPlugin extends IBQProfession {

    /**
     * 把开发者配置与远程配置转换成插件自己的初始化参数，结果交给 {@link #init(Activity, Object)}。
     */
    Object transformConfig(Activity activity, Map<String, String> localConfig, JSONObject serverConfig);

    void init(Activity activity, Object config);

    void onResume();

    void onPause();

    void setTrackingExit();
}
