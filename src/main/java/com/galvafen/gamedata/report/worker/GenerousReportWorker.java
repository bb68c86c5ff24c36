/*
 * Supplies ReportWorker with stored records of the generous data type. Records are loaded from
 * SQLite into an in-memory queue and handed out one at a time. Each becomes a map from its JSON
 * data plus the common parameters, getUrl supplies the REPORT_GENEROUS address, and consume
 * deletes the record from the database by primary id.
 */
package com.galvafen.gamedata.report.worker;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.report.ReportWorker;
import com.galvafen.gamedata.storage.DataTypeLoader;
import com.galvafen.gamedata.storage.entity.StorageRecord;
import com.galvafen.gamedata.utils.ConfigStore;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class GenerousReportWorker extends ReportWorker {
    /**
     * Local buffer of rows already read; it is refilled from the database only when empty, so rows
     * are not queried again while earlier ones wait.
     */
    private LinkedBlockingQueue<StorageRecord> pendingRecords = new LinkedBlockingQueue<>();
    DataTypeLoader loader = SQLiteDatabaseHolder.getInstance().decorateHolder(new DataTypeLoader());

    @Override
    protected void consume(Object record) {
        deleteRecord((StorageRecord) record);
    }

    @Override
    protected Object nextRecord() {
        return pollRecord();
    }

    @Override
    protected Object buildPayload(Object record) {
        return buildPayload((StorageRecord) record);
    }

    @Override
    protected boolean hasPending() {
        if (pendingRecords.size() == 0)
            pendingRecords.addAll(loader.queryByDataTypes(String.valueOf(GalvaFenGameData.DATA_TYPE_GENEROUS)));
        // Even with records queued, shouldBlock makes this report nothing pending; the queue keeps
        // them for a later call.
        return pendingRecords.size() != 0 && !shouldBlock();
    }

    private boolean shouldBlock() {
        ConfigStore store = ConfigStore.getInstance();
        int channelMasterId = store.getInt("data_key_channel_master_id", 0);
        // Blocks only when all three hold: channel master id equals 25 (0 if unset), the device
        // runs Android P or later, and the store is not enabled.
        return channelMasterId == 25
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !store.isEnabled();
    }

    protected StorageRecord pollRecord() {
        return pendingRecords.poll();
    }

    @Override
    protected void fillPayload(Map payload) {
        payload.putAll(getCommonParams());
    }

    @Override
    protected String getUrl() {
        return Constant.DATA.URL.REPORT_GENEROUS;
    }

    protected void deleteRecord(StorageRecord record) {
        SQLiteDatabaseHolder.getInstance().deleteByPrimaryId(record.getId(), StorageRecord.class);
    }

    protected Map buildPayload(StorageRecord record) {
        String json = record.getData();
        Map map = JSON.parseObject(json, Map.class);
        // Common parameters are added after the record's own fields, so a key present in both
        // takes the common value.
        fillPayload(map);
        return map;
    }
}
