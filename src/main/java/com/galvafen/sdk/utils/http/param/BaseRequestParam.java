package com.galvafen.sdk.utils.http.param;

import java.util.TreeMap;

/**
 * 请求参数：按key排序的map，HttpUtils发送前对其签名。
 */
public class BaseRequestParam<V> extends TreeMap<String, V> {
}
