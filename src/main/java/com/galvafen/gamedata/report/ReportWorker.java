package com.galvafen.gamedata.report;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.utils.ConfigStore;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BaseRequestParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Background uploader of stored records: a daemon thread posts the payload of each pending record
 * (signed, as a form) to {@link #getUrl()} and consumes the record once the server answers status
 * 200. A failed upload ends the pass and leaves the record for a later one. A pass runs at start,
 * on {@link #wake()} and every {@link #REPORT_INTERVAL} ms.
 */
public abstract class ReportWorker implements Runnable {
    /**
     * 30 * 1000 = 30000 ms is the longest wait between passes when wake is not called.
     */
    private static final long REPORT_INTERVAL = 30 * 1000L;

    private final Object lock = new Object();
    /**
     * Records a wake that arrives during a pass, so the next pass starts at once instead of after
     * the full wait.
     */
    private boolean woken;
    private Thread thread;

    protected abstract boolean hasPending();

    protected abstract Object nextRecord();

    protected abstract Object buildPayload(Object record);

    protected abstract void fillPayload(Map payload);

    protected abstract void consume(Object record);

    protected abstract String getUrl();

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, getClass().getSimpleName());
            // A daemon thread, so it never keeps the process alive.
            thread.setDaemon(true);
            thread.start();
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            // Cleared so that start can create a new thread later.
            thread = null;
        }
    }

    public void wake() {
        synchronized (lock) {
            woken = true;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        // An interrupt that arrives during a pass is seen here, or by wait, which then throws.
        while (!Thread.currentThread().isInterrupted()) {
            reportPending();
            synchronized (lock) {
                try {
                    if (!woken) {
                        lock.wait(REPORT_INTERVAL);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                woken = false;
            }
        }
    }

    /**
     * One pass: uploads and consumes pending records until none is left or an upload fails.
     * Returns the number of records consumed.
     */
    public int reportPending() {
        int consumed = 0;
        while (hasPending()) {
            Object record = nextRecord();
            // A null record or a failed upload stops the pass. The record is not consumed, so a
            // later pass tries it again.
            if (record == null || !upload(record)) {
                break;
            }
            // Consumed only after the server confirms. A crash between the two steps can upload
            // the record twice.
            consume(record);
            consumed++;
        }
        return consumed;
    }

    private boolean upload(Object record) {
        BaseRequestParam<Object> params = new BaseRequestParam<>();
        params.putAll((Map) buildPayload(record));
        String response = HttpUtils.getInstance().httpSynPost(getUrl(), params);
        try {
            JSONObject json = JSON.parseObject(response);
            // Only status 200 in the JSON body counts. A null, non-JSON or status-less response is
            // a failure.
            if (json != null && json.getIntValue("status") == 200) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        LogUtils.e("report failed, the record is kept: " + response);
        return false;
    }

    /**
     * Fields every report carries: app id, channel (master id), device id, time in seconds.
     */
    protected Map<String, Object> getCommonParams() {
        ConfigStore store = ConfigStore.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", store.getString("data_key_app_id", ""));
        // 0 when the master id is missing or not a number.
        params.put("channel", store.getInt("data_key_channel_master_id", 0));
        params.put("device_id", store.getString("data_key_device_id", ""));
        // Seconds, so 1700000000123 ms becomes 1700000000.
        params.put("time", System.currentTimeMillis() / 1000);
        return params;
    }
}
