package com.galvafen.sdk.common;

/**
 * 监听标记接口：CoreInnerSDK 按接口类型分组保存的监听都实现它。
 */
public interface IBaseListener {
}
