/*
 * Singleton that turns game events into timestamped JSON rows of data type 1010 in the local
 * database, for a GenerousReportWorker to upload later. The events are tags, role data, updates
 * and ad states. init must run first: it prepares the database, stores the ids the workers read
 * from ConfigStore, and starts the worker. Lifecycle callbacks only wake the worker, onDestroy
 * stops it and closes the data socket, and a failed insert is logged rather than thrown.
 */
package com.galvafen.gamedata;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.model.ADStatus;
import com.galvafen.gamedata.model.ConfigParams;
import com.galvafen.gamedata.report.worker.GenerousReportWorker;
import com.galvafen.gamedata.storage.entity.StorageRecord;
import com.galvafen.gamedata.utils.ConfigStore;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.socket.SocketClientManager;
import com.galvafen.sdk.common.socket.WebSocketSetting;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;

/**
 * 游戏数据收集：标签、角色、更新与广告事件存为数据类型1010的 StorageRecord，由 GenerousReportWorker
 * 上报；并维护数据长连接（link stats）。由 GameDataProxy 反射调用，广告SDK直接调用。
 */
public class GalvaFenGameData {
    public static final int DATA_TYPE_GENEROUS = 1010;

    private static GalvaFenGameData instance;

    /**
     * Created once and reused. A second init calls start on the same worker, which starts a thread
     * only when none is running.
     */
    private GenerousReportWorker reportWorker;

    private GalvaFenGameData() {
    }

    public static synchronized GalvaFenGameData getInstance() {
        if (instance == null) {
            instance = new GalvaFenGameData();
        }
        return instance;
    }

    /**
     * Stores the report settings, enables the config store and starts the report worker.
     */
    public synchronized void init(Activity activity, ConfigParams params) {
        // Prepares the database that save and the worker both use.
        SQLiteDatabaseHolder.getInstance().init(activity);
        ConfigStore store = ConfigStore.getInstance();
        store.put("data_key_app_id", params.getAppId());
        // These keys match the ones ReportWorker.getCommonParams reads back.
        store.put("data_key_device_id", DeviceUtils.getUniqueID(activity));
        // Stored as text and read back with getInt, so a master id that is not a number is
        // reported as channel 0.
        store.put("data_key_channel_master_id", CoreInnerSDK.getInstance().getMasterID());
        store.setEnabled(true);
        if (reportWorker == null) {
            reportWorker = new GenerousReportWorker();
        }
        reportWorker.start();
    }

    public void addTag(int tagId, boolean isRemove) {
        save(event("tag").fluentPut("tag_id", tagId).fluentPut("is_remove", isRemove));
    }

    public void addTag(int tagId, String tagValue) {
        save(event("tag").fluentPut("tag_id", tagId).fluentPut("tag_value", tagValue));
    }

    public void addGameDataEvent(UserExtraData extraData) {
        // Serializes the bean's properties into a JSONObject and tags it with the event name role.
        JSONObject role = (JSONObject) JSON.toJSON(extraData);
        save(role.fluentPut("event", "role"));
    }

    public void addUpdateEvent(String event) {
        save(event("update").fluentPut("content", event));
    }

    public void addPoster(ADStatus status, String adId, String showId, String serverId, String userId) {
        // Stores the enum constant's name; for example, ADStatus.Expose is saved as "Expose".
        save(event("ad").fluentPut("ad_status", status.name()).fluentPut("ad_id", adId).fluentPut("show_id", showId)
                .fluentPut("server_id", serverId).fluentPut("user_id", userId));
    }

    /**
     * Every event starts with its event name, and callers add their own fields to it.
     */
    private static JSONObject event(String name) {
        return new JSONObject().fluentPut("event", name);
    }

    /**
     * Stores the event as a record of type 1010; it is uploaded on the worker's next pass.
     */
    private void save(JSONObject event) {
        // A millisecond timestamp taken at save time; it overwrites any event_time already
        // present.
        event.put("event_time", System.currentTimeMillis());
        try {
            // Example: addTag(3, true) stores
            // {"event":"tag","tag_id":3,"is_remove":true,"event_time":…} as the data of a
            // type-1010 record.
            SQLiteDatabaseHolder.getInstance().insert(new StorageRecord(DATA_TYPE_GENEROUS, event.toJSONString()));
        } catch (Exception e) {
            LogUtils.e("game data event not stored: " + event, e);
        }
    }

    /**
     * Opens the data socket when linked is 1 (remote config enableLinkStats); 0 opens none.
     */
    public void wsConnection(int linked) {
        // Builds a fresh socket setting on every call.
        WebSocketSetting setting = new WebSocketSetting();
        setting.setConnectUrl(Constant.DATA.URL.SOCKET);
        SocketClientManager.get().init(linked, setting);
    }

    public void wsSend(int statusCode) {
        // Wraps the code as a one-field object; for example, wsSend(5) sends {"op_type":5}.
        wsSend(new JSONObject().fluentPut("op_type", statusCode).toJSONString());
    }

    /**
     * Sends on the data socket; a message while it is not connected is dropped.
     */
    public void wsSend(String message) {
        SocketClientManager.get().send(message);
    }

    public void onStart() {
        // Each lifecycle callback only triggers an early upload pass. Before init there is no
        // worker, so nothing happens.
        wakeWorker();
    }

    public void onResume() {
        wakeWorker();
    }

    public void onPause() {
        wakeWorker();
    }

    public void onStop() {
        wakeWorker();
    }

    /**
     * Stops reporting and closes the data socket.
     */
    public synchronized void onDestroy() {
        // stop interrupts the worker thread but keeps the worker object, so a later init can start
        // a new thread on it.
        if (reportWorker != null) {
            reportWorker.stop();
        }
        SocketClientManager.get().disconnection();
    }

    /**
     * Synchronized with init and onDestroy, so the worker field is not read while it is being
     * created.
     */
    private synchronized void wakeWorker() {
        if (reportWorker != null) {
            reportWorker.wake();
        }
    }
}
