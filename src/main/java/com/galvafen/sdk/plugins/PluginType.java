/*
 * Three constants with no fields, known only by name and ordinal.
 */
package com.galvafen.sdk.plugins;

/**
 * 插件配置中的分类：pushs、bugs、sdks。
 */
public enum PluginType {
    PUSH,
    BUG,
    SDK
}
