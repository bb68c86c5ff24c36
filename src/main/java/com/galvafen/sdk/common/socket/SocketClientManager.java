/*
 * Lazily created singleton that holds one WebSocketManager, builds and starts it from a setting
 * when enabled, then notifies registered listeners; other calls delegate to that manager and
 * return false or do nothing while it was never created.
 */
package com.galvafen.sdk.common.socket;

import com.galvafen.sdk.common.socket.util.LogUtil;

import java.util.ArrayList;

public class SocketClientManager {
    private static final int SOCKET_DISABLE = 0; //0:socket 禁用 1:socket 启用

    private static SocketClientManager ins;
    private ArrayList<SocketInitListener> socketInitListeners = new ArrayList<>();
    private WebSocketManager wsManager;

    private SocketClientManager() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SocketClientManager get() {
        if (ins == null) {
            ins = new SocketClientManager();
        }
        return ins;
    }

    /**
     * Only listeners added before init are notified by that init call.
     */
    public void addSocketInitListener(SocketInitListener listener) {
        socketInitListeners.add(listener);
    }

    public void disconnection() {
        if (wsManager != null) {
            wsManager.disConnect();
        }
    }

    public WebSocketManager getWsManager() {
        return wsManager;
    }

    public void init(int socketEnable, WebSocketSetting socketSetting) {
        if (socketEnable == SOCKET_DISABLE || socketSetting == null) {
            return;
        }
        // A later enabled init replaces the held manager and notifies listeners again.
        wsManager = WebSocketHandler.init(socketSetting);
        wsManager.start();
        for (SocketInitListener listener : socketInitListeners) {
            listener.initComplete();
        }
    }

    public boolean isConnect() {
        if (wsManager == null) {
            return false;
        } else {
            return wsManager.isConnect();
        }
    }

    /**
     * The message is logged even when not sent; false means no manager or not connected.
     */
    public boolean send(String message) {
        LogUtil.i("xy_socket", "send message:" + message);
        if (wsManager != null && wsManager.isConnect()) {
            wsManager.send(message);
            return true;
        } else {
            return false;
        }
    }

    public interface SocketInitListener {
        void initComplete();
    }
}
