/*
 * Singleton HTTP helper, used by GalvaFenServerManager.requestRemote, whose request methods add a
 * signing step before delegating to BaseHttpUtil. A BaseRequestParam map is passed to
 * SignUtils.sign before sending; other maps go out as given. The asynchronous GET and POST first
 * call onPrepare on an SDKCallback, while the synchronous variants take no callback and return the
 * base class's string result.
 */
package com.galvafen.sdk.utils.http;

import com.galvafen.sdk.common.http.BaseHttpUtil;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.param.BaseRequestParam;
import okhttp3.Callback;

import java.util.Map;

public class HttpUtils extends BaseHttpUtil {
    private static HttpUtils mHttpUtils = null;

    public HttpUtils() {
        super();
    }

    /**
     * Lazily created on the first call, with no locking.
     */
    public static HttpUtils getInstance() {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        return mHttpUtils;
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
