package com.galvafen.sdk.common.socket;

/**
 * {@link SocketListener} that ignores every event; subclasses override the ones they need.
 */
public abstract class SimpleListener implements SocketListener {
    /**
     * With these empty defaults a subclass can override only onMessage or only onConnected.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public <T> void onMessage(String message, T data) {
    }
}
