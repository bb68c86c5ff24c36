/*
 * Passes the server's status code straight to onResult.
 */
package com.galvafen.sdk.p;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;

/**
 * 实名状态查询结果（主线程）：上报服务器给出的 100005x 码；查询失败按认证失败 1000052 上报。
 */
class RealNameCallback extends SDKCallback<JSONObject> {

    @Override
    public void onSuccess(JSONObject data) {
        // A missing code reads as 0 through getIntValue and is reported as 0. The message is fixed
        // text.
        CoreInnerSDK.getInstance().onResult(data.getIntValue("code"), "real name status");
    }

    @Override
    public void onFail(int code, String message) {
        CoreInnerSDK.getInstance().onResult(1000052, message);
    }
}
