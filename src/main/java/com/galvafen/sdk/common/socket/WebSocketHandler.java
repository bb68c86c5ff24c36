package com.galvafen.sdk.common.socket;

import okhttp3.OkHttpClient;

/**
 * Creates {@link WebSocketManager}s on one shared OkHttp client.
 */
public class WebSocketHandler {
    /**
     * Every manager shares this one client's connection pool and dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static WebSocketManager init(WebSocketSetting setting) {
        return new WebSocketManager(CLIENT, setting);
    }
}
