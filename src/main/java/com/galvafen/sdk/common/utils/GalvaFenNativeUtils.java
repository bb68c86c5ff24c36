/*
 * Encrypts data with AES/ECB/PKCS5Padding under a key made of the first 16 characters of
 * MD5.md5(appKey), as UTF-8 bytes; any failure, such as a result shorter than 16 characters,
 * becomes an IllegalStateException.
 */
package com.galvafen.sdk.common.utils;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.encryption.MD5;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 协议加密：AES/ECB/PKCS5Padding，密钥为 md5(appKey) 的前16个字符。
 */
public class GalvaFenNativeUtils {

    public static byte[] encodeByAES(byte[] data) {
        try {
            byte[] key = MD5.md5(CoreInnerSDK.getInstance().getAppKey()).substring(0, 16).getBytes(Charset.forName("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Padding rounds up to whole 16-byte blocks: 20 bytes give 32, and 16 bytes also give
            // 32.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES encode failed", e);
        }
    }
}
