package com.galvafen.sdk.common.socket;

/**
 * Events of a {@link WebSocketManager} connection, called on the socket's reader thread.
 */
public interface SocketListener {
    /**
     * Called once per opened socket; isConnect() is already true by then.
     */
    void onConnected();

    /**
     * A text message; data is the message as handed on by the manager (the same text).
     */
    <T> void onMessage(String message, T data);
}
