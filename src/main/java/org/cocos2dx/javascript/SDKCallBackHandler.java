/*
 * Handles the game SDK's lifecycle callbacks, and only initialisation and exit take any action. A
 * successful init (code 1) starts a silent login, whose outcome comes back through onLoginResult.
 * An exit callback ends the process. The pay and login callbacks only branch on their codes, and
 * the remaining callbacks are empty.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.galvafen.sdk.IGalvaFenSDKCallBack;
import com.galvafen.sdk.GalvaFenGameSDK;

public class SDKCallBackHandler implements IGalvaFenSDKCallBack {

    @Override
    public void onInitResult(int code, String msg) { //初始化回调
        Log.d("aldzz", "初始化回调: " + code);
        // Only code 1 leads to login. Any other code is logged and nothing else happens, so no
        // retry is made.
        switch (code) {
            case 1: // 初始化成功
                Log.d("aldzz", "开始登录 ");
                GalvaFenGameSDK.getInstance().silenceLogin();
                break;
        }
    }

    @Override
    public void onPayResult(int code, String msg) {
        //支付结果回调
        switch (code) {
            case 1:
                break;
            case 0:
                break;
            case -1:
                break;
            case -2:
                break;

            case 100007:
                break;
            case 100008:
                break;
            case 100009:
                break;
        }
    }

    /**
     * The process is terminated with status 0 whatever code is passed, so nothing after this call
     * runs.
     */
    @Override
    public void onExitResult(int code) {
        System.exit(0);

    }

    @Override
    public void onServerListResult(int code, String msg, String data) {

    }

    @Override
    public void onLoginResult(int code, String msg, String openId, String token,
                              boolean loggedIn) {
        // 登录回调
        Log.d("aldzz", "登录回调: " + code);
        switch (code) {
            case 1:

                break;
            case 100005:

                break;

        }

    }

    @Override
    public void onLogoutResult(int code, String msg) {

    }

    @Override
    public void onUserAuthResult(int code) {

    }

}
