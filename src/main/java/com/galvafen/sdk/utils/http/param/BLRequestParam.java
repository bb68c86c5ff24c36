/*
 * Each new instance stamps time when it is built, in whole epoch seconds, e.g. 1700000000123 ms
 * becomes 1700000000, so a param object built early carries that earlier time.
 */
package com.galvafen.sdk.utils.http.param;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.DeviceUtils;

/**
 * 业务请求参数，预置公共字段：app_id、channel（MASTER ID）、device_id、time（秒）。
 */
public class BLRequestParam<V> extends BaseRequestParam<V> {

    @SuppressWarnings("unchecked")
    public BLRequestParam() {
        CoreInnerSDK sdk = CoreInnerSDK.getInstance();
        put("app_id", (V) sdk.getAppId());
        put("channel", (V) sdk.getMasterID());
        put("device_id", (V) DeviceUtils.getUniqueID(sdk.getContext()));
        put("time", (V) Long.valueOf(System.currentTimeMillis() / 1000));
    }
}
