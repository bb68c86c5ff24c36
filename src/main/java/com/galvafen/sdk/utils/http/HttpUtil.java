/*
 * Deprecated singleton HTTP helper whose request methods add a signing step before delegating to
 * BaseHttpUtil. When the parameter map is a BaseRequestParam it is passed to SignUtils.sign first;
 * other maps are sent as given. The asynchronous GET and POST also call onPrepare on an
 * SDKCallback before the request starts. The synchronous variants have no callback and return the
 * base class's string result directly.
 */
package com.galvafen.sdk.utils.http;

import com.galvafen.sdk.common.http.BaseHttpUtil;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.param.BaseRequestParam;
import okhttp3.Callback;

import java.util.Map;

@Deprecated
public class HttpUtil extends BaseHttpUtil {
    private static HttpUtil mHttpUtil = null;

    public HttpUtil() {
        super();
    }

    /**
     * Lazily created on the first call, with no locking.
     */
    public static HttpUtil getInstance() {
        if (mHttpUtil == null) {
            mHttpUtil = new HttpUtil();
        }
        return mHttpUtil;
    }

    @Override
    public void httpGet(String url, Map params, Callback callback) {
        if (params != null && params instanceof BaseRequestParam) {
            SignUtils.sign(params);
        }
        // onPrepare runs before the request is handed to the base class, so it precedes any
        // response callback.
        if (callback instanceof SDKCallback)
            ((SDKCallback) callback).onPrepare();
        super.httpGet(url, params, callback);
    }

    @Override
    public void httpPost(String url, Map params, Callback callback) {
        if (params != null && params instanceof BaseRequestParam) {
            SignUtils.sign(params);
        }
        if (callback instanceof SDKCallback)
            ((SDKCallback) callback).onPrepare();
        super.httpPost(url, params, callback);
    }


    @Override
    public String httpSynGet(String url, Map<String, Object> map) {
        if (map != null && map instanceof BaseRequestParam) {
            SignUtils.sign(map);
        }
        return super.httpSynGet(url, map);
    }


    @Override
    public String httpSynPost(String url, Map params) {
        if (params != null && params instanceof BaseRequestParam) {
            SignUtils.sign(params);
        }
        return super.httpSynPost(url, params);
    }
}
