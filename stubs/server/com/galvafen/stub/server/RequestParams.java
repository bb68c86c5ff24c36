/*
 * Stand-in for the game's SDK server (test only): reads and checks what the SDK client sends.
 */
package com.galvafen.stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Request fields (query and form body, sorted by key) and the protocol's sign and certificate.
 */
public final class RequestParams {

    private RequestParams() {
    }

    /** Query parameters and url-encoded form fields of a request, sorted by key. */
    public static Map<String, String> of(RecordedRequest request) {
        Map<String, String> params = new TreeMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            String value = url.queryParameter(name);
            if (!name.isEmpty()) params.put(name, value == null ? "" : value);
        }
        String body = request.getBody().clone().readUtf8();
        if (!body.isEmpty()) {
            try {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        return params;
    }

    /** md5("k1=v1&...&kn=vn" + appKey) over the sorted fields except sign. */
    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.append(appKey).toString());
    }

    /** AES/ECB/PKCS5Padding with the first 16 chars of md5(appKey) as key. */
    public static byte[] aes(int mode, byte[] data, String appKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = md5(appKey).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
