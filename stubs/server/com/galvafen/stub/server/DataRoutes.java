/*
 * Stand-in for the game's data server (test only): the data report endpoint and the data socket
 * of the SDK server stand-in (SdkServer hands these paths here).
 */
package com.galvafen.stub.server;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * POST /data/report: checks the common fields, the sign and the event fields, records each report
 * (answers status 500 while uploads are set to fail). /socket: WebSocket that records the text
 * messages it receives and can push messages to the connected sockets.
 */
public final class DataRoutes {

    private static final String[] REQUIRED = {"app_id", "channel", "device_id", "time", "sign", "event", "event_time"};

    private static DataRoutes instance;

    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    private volatile boolean failUploads;

    private final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            messages.add(text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    };

    private DataRoutes() {
    }

    public static synchronized DataRoutes get() {
        if (instance == null) {
            instance = new DataRoutes();
        }
        return instance;
    }

    /** Forgets reports and messages; uploads succeed again. Open sockets stay. */
    public void reset() {
        reports.clear();
        messages.clear();
        failUploads = false;
    }

    /** While true every report is answered with status 500 and not recorded. */
    public void setFailUploads(boolean fail) {
        failUploads = fail;
    }

    /** Reports accepted so far (their fields), oldest first. */
    public List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** Text messages received on the socket, oldest first. */
    public List<String> messages() {
        return new ArrayList<>(messages);
    }

    public int openSockets() {
        return sockets.size();
    }

    /** Sends the message to every connected socket; returns how many were sent to. */
    public int push(String message) {
        int sent = 0;
        for (WebSocket socket : sockets) {
            if (socket.send(message)) sent++;
        }
        return sent;
    }

    /** The answer for the data paths, or null when the path is not one of them. */
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/socket")) {
            return new MockResponse().withWebSocketUpgrade(listener);
        }
        if (!path.equals("/data/report")) {
            return null;
        }
        Map<String, String> p = RequestParams.of(request);
        MockResponse refused = SdkServer.refusal(p, REQUIRED);
        if (refused != null) return refused;
        if (failUploads) return SdkServer.answer(500, "report failed", "");
        reports.add(Collections.unmodifiableMap(p));
        return SdkServer.answer(200, "ok", "");
    }
}
