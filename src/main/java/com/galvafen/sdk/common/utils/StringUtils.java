/*
 * Returns true as soon as any argument is null or empty; with no arguments at all it returns
 * false.
 */
package com.galvafen.sdk.common.utils;

/**
 * 字符串工具。
 */
public class StringUtils {

    /**
     * 任意一个为 null 或空串时返回 true
     */
    public static boolean isEmpty(String... values) {
        for (String value : values) {
            if (value == null || value.length() == 0) {
                return true;
            }
        }
        return false;
    }
}
