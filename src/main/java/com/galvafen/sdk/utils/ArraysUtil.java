/*
 * Linear membership test on an object array using equals; a null array gives false.
 */
package com.galvafen.sdk.utils;

public class ArraysUtil {

    /**
     * 判断数组里是否有这个数据值
     * @param objects
     * @param target
     * @return
     */
    public static boolean contain(Object[] objects,Object target) {

        if (objects == null)
            return false;

        for (Object o:objects) {
            // Every element must be non-null, since equals is called on it.
            if (o.equals(target)) return true;
        }

        return false;
    }
}
