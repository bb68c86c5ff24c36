/*
 * Makes random identifiers: a session id created once per process and reused from a static field,
 * and a fresh UUID on each getUUID call.
 */
package com.galvafen.sdk.common.utils;

import com.galvafen.sdk.common.encryption.MD5;

import java.util.UUID;

/**
 * 通用工具类
 */
public class GeneralUtils {

    private static String mSessionId = "";

    /**
     * 获取会话id
     */
    public static String getSessionId() {

        if (mSessionId == null || "".equals(mSessionId)) {
            mSessionId = sidCreator();
        }
        return mSessionId;
    }

    /**
     * 获取唯一标识UUID
     */
    public static String getUUID() {
        String uid = UUID.randomUUID().toString();
        uid = uid.replace("-", "");
        return uid.toLowerCase();
    }

    /**
     * 生成sessionid
     */
    private static String sidCreator() {
        String uid = UUID.randomUUID().toString();
        // Maps Math.random() in [0, 1) to an int from 100000 to 999999 (0.5 gives 550000), which
        // is appended to the UUID before hashing.
        int randomNumber = (int) ((Math.random() * 9 + 1) * 100000);
        uid = MD5.md5(uid + randomNumber);
        return uid;
    }
}
