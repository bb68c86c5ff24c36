/*
 * Holds one OkHttp client with a 30-second connect timeout and turns a parameter map into GET or
 * POST calls, plus a ranged download. requestGet and requestPost only build the Call and log the
 * URL and the params as JSON. The async methods enqueue that Call with the caller's callback. The
 * sync methods execute it on the calling thread and return the body text.
 */
package com.galvafen.sdk.common.http;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.utils.LogUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BaseHttpUtil {
    public OkHttpClient httpClient;

    /**
     * Protected, so instances come from subclasses; only the connect timeout is set, and read and
     * write timeouts keep the builder's defaults.
     */
    protected BaseHttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        // TLS uses the platform's default certificate and hostname verification
        httpClient = builder.build();
    }

    /**
     * 断点下载
     */
    public Call downloadFileByRange(String url, long start, long end, Callback callback) {
        // The Range value includes both ends, so start 0 and end 1023 asks for the first 1024
        // bytes; the Call is returned so the caller can cancel it.
        Request request = new Request.Builder().header("RANGE", "bytes=" + start + "-" + end)
                .url(url).build();
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    public void httpGet(String url, Map params, Callback callback) {
        Call call = requestGet(url, params);
        call.enqueue(callback);
    }

    public void httpPost(String url, Map params, Callback callback) {
        Call call = requestPost(url, params);
        call.enqueue(callback);
    }

    public String httpSynGet(String url, Map<String, Object> params) {
        Call call = requestGet(url, params);
        // The body text is returned whatever the status code; on an IOException from execute or
        // from reading the body, the trace is printed and an empty string is returned.
        try {
            Response response = call.execute();
            String rspStr = response.body().string();
            LogUtils.d("http response：" + rspStr);
            return rspStr;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String httpSynPost(String url, Map params) {
        Call call = requestPost(url, params);
        try {
            Response response = call.execute();
            String rspStr = response.body().string();
            LogUtils.d("http response：" + rspStr);
            return rspStr;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public Call requestGet(String url, Map params) {
        LogUtils.d("http request:\n url:" + url + "\n params:" + JSON.toJSONString(params));
        Set keys = params.entrySet();
        StringBuilder stringBuilder = new StringBuilder();
        // The "?" is added even when params is empty, and pairs follow the map's iteration order;
        // for example {a:"x y", b:null} gives url?a=x+y&b=, since only values are encoded and null
        // becomes empty.
        stringBuilder.append(url + "?");
        for (Iterator it = keys.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                value = "";
            }
            stringBuilder.append(key + "=" + URLEncoder.encode(value.toString()));
            if (it.hasNext()) {
                stringBuilder.append("&");
            }
        }
        String urlStr = stringBuilder.toString();
        Request request = new Request.Builder().url(urlStr).build();
        return httpClient.newCall(request);
    }

    public Call requestPost(String url, Map params) {
        LogUtils.d("http request:\n url:" + url + "\n params:" + JSON.toJSONString(params));
        FormBody.Builder builder = new FormBody.Builder();
        Iterator keys = params.entrySet().iterator();

        // Null values are sent as empty form fields; FormBody encodes both keys and values.
        while (keys.hasNext()) {
            Map.Entry entry = (Map.Entry)keys.next();
            String key = (String)entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                value = "";
            }

            builder.add(key, value.toString());
        }

        FormBody formBody = builder.build();
        Request request = (new Request.Builder()).url(url).method("POST", formBody).build();
        return this.httpClient.newCall(request);
    }

}
