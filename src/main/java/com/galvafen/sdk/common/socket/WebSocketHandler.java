package com.galvafen.sdk.common.socket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Creates {@link WebSocketManager}s on one shared OkHttp client.
 */
public class WebSocketHandler {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .build();

    public static WebSocketManager init(WebSocketSetting setting) {
        return new WebSocketManager(CLIENT, setting);
    }
}
