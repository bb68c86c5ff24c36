/*
 * Turns the pay answer into a single onResult call.
 */
package com.galvafen.sdk.p;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;

/**
 * 下单结果（主线程）：已支付上报 100009，未支付或失败上报 1000010；msg 为订单号或错误信息。
 */
class PayCallback extends SDKCallback<JSONObject> {

    @Override
    public void onSuccess(JSONObject data) {
        // Example: {"paid":false,"order_id":"A1"} reports 1000010 with A1. A missing paid reads as
        // false, so the order counts as unpaid.
        CoreInnerSDK.getInstance().onResult(data.getBooleanValue("paid") ? 100009 : 1000010, data.getString("order_id"));
    }

    @Override
    public void onFail(int code, String message) {
        CoreInnerSDK.getInstance().onResult(1000010, message);
    }
}
