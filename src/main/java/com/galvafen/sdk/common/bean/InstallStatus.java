/*
 * These are plain int codes rather than an enum; DEFAULT is 0, so an unset int field reads as
 * DEFAULT.
 */
package com.galvafen.sdk.common.bean;

/**
 * 安装状态：首次安装、换包覆盖安装、同包升级、无变化。
 */
public class InstallStatus {
    public static final int NEW = 1;
    public static final int COVER = 2;
    public static final int UPGRADE = 3;
    public static final int DEFAULT = 0;
}
