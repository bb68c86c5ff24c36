/*
 * Receives the server-list HTTP reply for GalvaFenServerManager. Success hands the JSON to its
 * filterAndResponse, and failure tells the game through onServerResult with status 0.
 */
package com.galvafen.sdk.utils;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.http.callback.SDKCallback;

class ServerCallback extends SDKCallback<JSONObject> {
    private final GalvaFenServerManager manager;

    ServerCallback(GalvaFenServerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFail(final int statusCode, final String errMsg) {
        super.onFail(statusCode, errMsg);
        // 104不吐司
        if (statusCode != 104) {
            GalvaFenToast.showToastLong(CoreInnerSDK.getInstance().getContext(), errMsg);
        }
        // 网络出错时把失败和错误消息返回给游戏
        CoreInnerSDK.getInstance().onServerResult(0, errMsg, null);
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Filtering, reporting and caching all happen in the manager.
        manager.filterAndResponse(result);
    }
}
