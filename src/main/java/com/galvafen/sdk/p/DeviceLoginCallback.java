/*
 * Maps the device-login answer to exactly one onResult call, whether the request succeeds or
 * fails.
 */
package com.galvafen.sdk.p;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.StringUtils;

/**
 * 设备登录结果（主线程）：有sid上报 100003（msg为sid），否则 100004。
 */
class DeviceLoginCallback extends SDKCallback<JSONObject> {

    @Override
    public void onSuccess(JSONObject data) {
        // A null body and a missing or empty sid are all treated as failure. For example,
        // {"sid":""} reports 100004 with "login fail: no sid".
        String sid = data == null ? null : data.getString("sid");
        if (StringUtils.isEmpty(sid)) {
            CoreInnerSDK.getInstance().onResult(100004, "login fail: no sid");
            return;
        }
        CoreInnerSDK.getInstance().onResult(100003, sid);
    }

    @Override
    public void onFail(int code, String message) {
        CoreInnerSDK.getInstance().onResult(100004, "login fail: " + code + " " + message);
    }
}
