/*
 * Result callbacks the game implements. Every method carries an int code, and login also passes
 * the open id, a token and a logged-in flag.
 */
package com.galvafen.sdk;

/**
 * 游戏实现的SDK回调，结果由 SdkCallbackRouter 分发。
 */
public interface IGalvaFenSDKCallBack {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, String msg, String openId, String token, boolean loggedIn);

    void onLogoutResult(int code, String msg);

    void onExitResult(int code);

    void onPayResult(int code, String msg);

    void onServerListResult(int code, String msg, String data);

    void onUserAuthResult(int code);
}
