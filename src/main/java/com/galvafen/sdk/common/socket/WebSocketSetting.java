package com.galvafen.sdk.common.socket;

/**
 * Settings of a socket connection: the ws:// or wss:// url to connect to.
 */
public class WebSocketSetting {
    /**
     * Read at each start(), so it must be set before then.
     */
    private String connectUrl;

    public String getConnectUrl() {
        return connectUrl;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }
}
