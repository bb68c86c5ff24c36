package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * 用户事件监听（标记接口），通过 CoreInnerSDK.addUserListener 注册。
 */
public interface IGalvaFenUserListener extends IBaseListener {
}
