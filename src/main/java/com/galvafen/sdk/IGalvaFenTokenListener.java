/*
 * Single callback that receives the user info JSON whenever login or logout changes it.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * 用户信息变化监听，登录成功或注销时收到用户信息JSON（注销时为空）。
 */
public interface IGalvaFenTokenListener extends IBaseListener {

    void onTokenCallback(String userInfo);
}
