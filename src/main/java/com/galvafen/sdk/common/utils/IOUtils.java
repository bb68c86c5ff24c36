/*
 * Closes each given Closeable in order, skipping nulls; an IOException is logged and the loop
 * moves on.
 */
package com.galvafen.sdk.common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具。
 */
public class IOUtils {

    /**
     * 依次关闭，跳过 null，关闭失败只记录日志
     */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
    }
}
