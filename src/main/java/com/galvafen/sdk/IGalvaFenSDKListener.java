package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * SDK事件监听（标记接口），通过 CoreInnerSDK.addSDKListener 注册。
 */
public interface IGalvaFenSDKListener extends IBaseListener {
}
