/*
 * Wraps one OkHttp WebSocket: start opens it, send and disConnect act on the current socket, and
 * ConnectionListener, called on OkHttp's thread, sets mConnected and fans each text message out to
 * the listeners. mWebSocket is touched only under the manager's lock, while mConnected is volatile
 * so isConnect reads it unlocked. A socket that ends by close or failure is forgotten only if it
 * is still the current one, so a late callback from a socket replaced through disConnect and start
 * leaves the new one alone.
 */
package com.galvafen.sdk.common.socket;

import com.galvafen.sdk.common.socket.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One OkHttp WebSocket connection to the setting's url, passing its events to the listeners.
 */
public class WebSocketManager {
    private static final String TAG = "xy_socket";

    private final OkHttpClient mClient;
    private final WebSocketSetting mSetting;
    /**
     * Copy-on-write, so addListener from another thread never disturbs a callback loop iterating
     * it.
     */
    private final List<SocketListener> mListeners = new CopyOnWriteArrayList<>();
    private WebSocket mWebSocket;
    private volatile boolean mConnected;

    WebSocketManager(OkHttpClient client, WebSocketSetting setting) {
        mClient = client;
        mSetting = setting;
    }

    /**
     * Opens the connection unless one is open or opening.
     */
    public synchronized void start() {
        // A socket that is still opening counts too, so a second start before onOpen does nothing.
        if (mWebSocket == null) {
            LogUtil.i(TAG, "connect:" + mSetting.getConnectUrl());
            Request request = new Request.Builder().url(mSetting.getConnectUrl()).build();
            mWebSocket = mClient.newWebSocket(request, new ConnectionListener());
        }
    }

    public synchronized void disConnect() {
        if (mWebSocket != null) {
            // 1000 is the WebSocket code for a normal closure.
            mWebSocket.close(1000, "disconnect");
            mWebSocket = null;
        }
        mConnected = false;
    }

    public boolean isConnect() {
        return mConnected;
    }

    /**
     * Queues the text on the connection (SocketClientManager sends only while connected).
     */
    public synchronized void send(String text) {
        if (mWebSocket != null) {
            // Before onOpen OkHttp queues the text; the boolean saying whether it was queued is
            // dropped.
            mWebSocket.send(text);
        }
    }

    public void addListener(SocketListener listener) {
        mListeners.add(listener);
    }

    /**
     * Forgets the socket that ended, unless a newer one replaced it.
     */
    private synchronized void closed(WebSocket webSocket) {
        if (mWebSocket == webSocket) {
            mWebSocket = null;
            mConnected = false;
        }
    }

    private class ConnectionListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            mConnected = true;
            LogUtil.i(TAG, "connected");
            for (SocketListener listener : mListeners) {
                listener.onConnected();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            LogUtil.d(TAG, "receive message:" + text);
            for (SocketListener listener : mListeners) {
                listener.onMessage(text, text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answering the peer's close completes the close handshake, after which OkHttp calls
            // onClosed.
            webSocket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closed(webSocket);
            LogUtil.i(TAG, "closed:" + code + " " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            closed(webSocket);
            LogUtil.e(TAG, "connect failed", t);
        }
    }
}
