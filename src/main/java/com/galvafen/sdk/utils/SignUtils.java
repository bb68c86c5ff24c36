/*
 * Signs the given map in place: an existing sign entry is skipped while joining, and the new
 * digest is written back under sign.
 */
package com.galvafen.sdk.utils;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.encryption.MD5;

import java.util.Map;

/**
 * 请求签名：sign = md5("k1=v1&k2=v2&...&kn=vn" + appKey)，按map自身顺序（TreeMap即按key排序），不含已有的sign。
 */
public class SignUtils {

    @SuppressWarnings("unchecked")
    public static void sign(Map params) {
        StringBuilder sb = new StringBuilder();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            // A null value becomes empty, e.g. {a=1, b=null} joins as a=1&b= before the app key is
            // appended.
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(CoreInnerSDK.getInstance().getAppKey());
        // put replaces any earlier sign, and the earlier one was skipped above, so signing the
        // same map twice gives the same value.
        params.put("sign", MD5.md5(sb.toString()));
    }
}
