/*
 * Runnable that finishes a login on a worker thread. It trades the sid for an access token, then
 * reports success or failure to the SDK callback held by the owning UserManager and updates its
 * logged-in flag. On success it may also queue the float menu for the UI and sends a socket
 * message carrying the openid.
 */
package com.galvafen.sdk.model;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.model.bean.AccessToken;
import com.galvafen.sdk.proxy.GameDataProxy;

class LoginTask implements Runnable {

    private final UserManager owner;
    private final String sid;

    LoginTask(UserManager manager, String sid) {
        owner = manager;
        this.sid = sid;
    }

    @Override
    public void run() {
        // 请求token
        AccessToken loginInfo = UserManager.getInstance().requestAccessToken(sid);
        if (loginInfo == null) {
            LogUtils.e("Serious error occurred !! Can not get AccessToken , please check! ");
            // The callback receives the logged-in flag as it stood before this attempt, because
            // the flag is cleared only afterwards.
            owner.callbackRouter.getCallback().onLoginResult(0, "Get accessToken error!", "", "", owner.callbackRouter.isLoggedIn());
            owner.callbackRouter.setLoggedIn(false);
            return;
        }

        // 尝试显示浮点
        if (CoreInnerSDK.getInstance().showFloat()) {
            AndroidUiExecutorUtils.execute(new ShowFloatMenuTask(this));
        }

        // 尝试发送C2S协议
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("op_type", 10200);
        jsonObject.put("user_id", loginInfo.getOpenid());
        GameDataProxy.getInstance().wsSend(jsonObject.toJSONString());


        // 回调登录信息
        owner.callbackRouter.getCallback().onLoginResult(1, "Login success", loginInfo.getOpenid(), loginInfo.getToken(), owner.callbackRouter.isLoggedIn());
        // Same order as the failure path: the callback gets the old flag first, then tag 2200 is
        // added and the flag is set to true.
        GameDataProxy.getInstance().addTag(2200, true);
        owner.callbackRouter.setLoggedIn(true);
    }
}
