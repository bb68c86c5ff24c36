/*
 * Turns the answer of an auth-status query into one onQueryResult call on the game's listener,
 * handing back the same authType that the query was made with.
 */
package com.galvafen.sdk.p;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.http.callback.SDKCallback;

/**
 * 认证状态查询结果（主线程）：把服务器的 isAuth 交给游戏的监听；查询失败按未认证告知。
 */
class AuthQueryCallback extends SDKCallback<JSONObject> {

    /**
     * Passed back unchanged, so a listener serving several queries can tell which one answered.
     */
    private final int authType;
    private final AuthUser.IAuthQueryListener listener;

    AuthQueryCallback(int authType, AuthUser.IAuthQueryListener listener) {
        this.authType = authType;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject data) {
        listener.onQueryResult(authType, data.getBooleanValue("isAuth"));
    }

    @Override
    public void onFail(int code, String message) {
        listener.onQueryResult(authType, false);
    }
}
