package com.galvafen.bq.common;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * 转化追踪 SDK 对外接口，由 GalvaFenBQSDK.getInstance() 提供。
 */
public interface IBQSDK extends IBQProfession {

    /**
     * @param serverConfig SDK 的远程配置（VariableSetting 的 JSON）
     */
    void init(Activity activity, JSONObject serverConfig);

    /**
     * Exit report; unlike the other tracking calls, it takes no argument.
     */
    void setTrackingExit();
}
