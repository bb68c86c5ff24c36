/*
 * Turns an OkHttp response into typed callbacks: onResponse reads the body as a JSON envelope with
 * status, message and data, and on status 200 parses data into the subclass's type argument T,
 * either as a List of its element class or as a single object or string. Any other status, a blank
 * body, a parse error or a transport failure ends in resultFail instead. Both outcome paths hand
 * the subclass hooks to AndroidUiExecutorUtils.execute, so onFinish runs after either onSuccess or
 * both onFail overloads.
 */
package com.galvafen.sdk.common.http.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.ReflexUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SDKCallback<T> implements Callback {


    /**
     * Reads the concrete subclass's generic superclass, e.g. SDKCallback<List<Item>>, and returns
     * Item when the first type argument's name starts with List or ArrayList. It returns null for
     * non-list types, or when a cast fails, as it does for an anonymous subclass declared without
     * type arguments.
     */
    private Class genericListElementType(Class clazz) {
        try {
            Type type = ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
            String classType = type.toString();
            if (classType.startsWith(List.class.getName()) || classType.startsWith(ArrayList.class.getName())) {
                return (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A host lookup failure gets code 0 and a fixed network-settings message. Every other I/O
        // error gets code 104 with the exception's own message.
        if (e instanceof UnknownHostException) {
            resultFail(0, "请检查手机网络设置", "");
            return;
        }
        resultFail(104, e.getMessage(), "");
    }

    public abstract void onSuccess(T data);

    public void onFail(int code, String message) {
    }

    public void onFail(int code, String message, String data) {
    }

    public void onPrepare() {
    }

    /**
     * 最终执行
     */
    public void onFinish() {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so the text is kept here for logging and parsing.
        String result = response.body().string();
        LogUtils.d("http result:" + result);
        if (TextUtils.isEmpty(result)) {
            resultFail(-10001, "无响应", "");
            return;
        }
        try {
            SDKResponse sdkResponse = JSON.parseObject(result, SDKResponse.class);
            if (sdkResponse.getStatus() == 200) {
                // For list types, data must be a JSON object. The first entry whose value is a
                // JSONArray becomes the result, e.g. {"items":[...]} yields List<Item>. If no
                // entry is an array, control falls through to the single-object parse below.
                Class elementClass = genericListElementType(getClass());
                if (elementClass != null) {
                    JSONObject jsonObject = JSONObject.parseObject(sdkResponse.getData());
                    Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
                    for (final Map.Entry<String, Object> entry : entrySet) {
                        Object value = entry.getValue();
                        if (value instanceof JSONArray) {
                            resultSuccess((T) JSON.parseArray(value.toString(), elementClass));
                            return;
                        }
                    }
                }
                final Class classType = ReflexUtils.getSuperClassGenericType(getClass(), 0);
                // This is true when T is String or a supertype of it such as Object, in which case
                // the raw data text is passed on unparsed.
                if (classType.isAssignableFrom(String.class)) {
                    resultSuccess((T) sdkResponse.getData());
                } else {
                    resultSuccess((T) JSON.parseObject(sdkResponse.getData(), classType));
                }
            } else {
                // A non-200 envelope passes the server's own status, message and data through as
                // the failure.
                resultFail(sdkResponse.getStatus(), sdkResponse.getMessage(), sdkResponse.getData());
            }
        } catch (JSONException e) {
            resultFail(104, "数据解析异常", "");
            LogUtils.e(e);
        } catch (Exception e) {
            resultFail(104, "数据解析异常", "");
            LogUtils.e(e);
        }
    }

    /**
     * Both onFail overloads fire, so a subclass may override either one; onFinish always comes
     * last.
     */
    public final void resultFail(final int code, final String message, final String data) {
        AndroidUiExecutorUtils.execute(new Runnable() {
            public void run() {
                onFail(code, message);
                onFail(code, message, data);
                onFinish();
            }
        });
    }

    public final void resultSuccess(final T result) {
        AndroidUiExecutorUtils.execute(new Runnable() {
            public void run() {
                onSuccess(result);
                onFinish();
            }
        });
    }

    /**
     * The data field is held as text so it can be parsed a second time into the type chosen at
     * runtime.
     */
    private static class SDKResponse {
        private String data;
        private String message;
        private int status;

        public SDKResponse() {
        }

        public String getData() {
            return data;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

}
