/*
 * Submits an order as a single POST whose body is the PayParams bean's fields plus the SDK's
 * openid; PayCallback then reports the answer through CoreInnerSDK.onResult.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.model.IPay;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BLRequestParam;

/**
 * 默认渠道的支付组件：把订单（PayParams 各字段 + openid + 公共字段）提交到支付接口。
 */
public class DefaultPayModel implements IPay {

    /**
     * The activity is not kept.
     */
    public DefaultPayModel(Activity activity) {
    }

    @Override
    public void pay(PayParams params) {
        BLRequestParam<Object> param = new BLRequestParam<>();
        // fastjson maps a bean to a JSONObject keyed by its property names, and those keys become
        // the request fields.
        param.putAll((JSONObject) JSON.toJSON(params));
        param.put("openid", CoreInnerSDK.getInstance().getOpenId());
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.PAY, param, new PayCallback());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Only pay is claimed; every other method name answers false.
        return "pay".equals(methodName);
    }
}
