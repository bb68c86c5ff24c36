/*
 * Checks GenerousReportWorker and DataTypeLoader directly, without starting the game. setUp
 * rebuilds ConfigStore and the database holder, empties storage_record and seeds the config keys
 * the worker reads: app id, device id and master channel 25. Each test builds its own worker and
 * calls hasPending or reportPending itself, so no worker thread or lifecycle wake is involved.
 * Uploads go to the server behind DataRoutes, whose failure switch decides whether a pass removes
 * the row or keeps it.
 */
package com.galvafen.gamedata.report.worker;

import static com.galvafen.sdk.StartedGame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvafen.gamedata.storage.DataTypeLoader;
import com.galvafen.gamedata.storage.entity.StorageRecord;
import com.galvafen.gamedata.utils.ConfigStore;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.stub.server.DataRoutes;
import com.galvafen.stub.server.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the reporting rests on: the hold-back for master channel 25, a failed upload keeps
 * the record, the where-clause for several data types.
 */
@RunWith(RobolectricTestRunner.class)
public class GenerousReportWorkerTest {

    @Before
    public void setUp() throws Exception {
        // Nulling both static instances gives each test a new store and holder; init and
        // registerTable must follow before any insert or query.
        field(ConfigStore.class, "instance", (Object) null);
        field(SQLiteDatabaseHolder.class, "instance", (Object) null);
        SQLiteDatabaseHolder.getInstance().init(RuntimeEnvironment.getApplication());
        SQLiteDatabaseHolder.getInstance().registerTable(StorageRecord.class);
        // Rows left by earlier tests would change the counts asserted below.
        SQLiteDatabaseHolder.getInstance().decorateHolder(new DataTypeLoader()).getDataBase().delete("storage_record", null, null);
        ConfigStore store = ConfigStore.getInstance();
        store.put("data_key_app_id", "10086");
        store.put("data_key_device_id", "device-1");
        store.put("data_key_channel_master_id", "25");
    }

    @Test
    public void channel25IsHeldBackUntilTheStoreIsEnabled() {
        // One stored 1010 row; whether it counts as pending depends only on the config changes
        // that follow.
        SQLiteDatabaseHolder.getInstance().insert(new StorageRecord(1010, "{\"event\":\"tag\",\"event_time\":1}"));
        GenerousReportWorker worker = new GenerousReportWorker();
        // Master channel 25 with the store not enabled holds the row back; any other master id (26
        // here) makes it pending, and enabling the store does so even for 25.
        assertFalse(worker.hasPending());
        ConfigStore.getInstance().put("data_key_channel_master_id", "26");
        assertTrue(worker.hasPending());
        ConfigStore.getInstance().put("data_key_channel_master_id", "25");
        assertFalse(worker.hasPending());
        ConfigStore.getInstance().setEnabled(true);
        assertTrue(worker.hasPending());
    }

    @Test
    public void failedUploadKeepsTheRecord() {
        // Starts the server so the worker's upload has a route to reach.
        SdkServer.get();
        DataRoutes.get().reset();
        ConfigStore.getInstance().setEnabled(true);
        SQLiteDatabaseHolder.getInstance().insert(new StorageRecord(1010, "{\"event\":\"tag\",\"tag_id\":9,\"event_time\":1}"));
        DataRoutes.get().setFailUploads(true);
        GenerousReportWorker worker = new GenerousReportWorker();
        // reportPending returns the number of rows sent: 0 when the upload fails, and the row is
        // still stored.
        assertEquals(0, worker.reportPending());
        assertEquals(1, worker.loader.queryByDataTypes("1010").size());

        DataRoutes.get().setFailUploads(false);
        assertEquals(1, worker.reportPending());
        assertEquals(0, worker.loader.queryByDataTypes("1010").size());
        // The report carries the stored event's own fields plus device_id taken from the config.
        assertEquals("9", DataRoutes.get().reports().get(0).get("tag_id"));
        assertEquals("device-1", DataRoutes.get().reports().get(0).get("device_id"));
    }

    @Test
    public void queryByOneOrSeveralDataTypes() {
        // data types of this test's own, apart from the game's events (1010)
        for (int type : new int[]{7010, 7020, 7030, 7010}) {
            SQLiteDatabaseHolder.getInstance().insert(new StorageRecord(type, "{\"t\":" + type + "}"));
        }
        DataTypeLoader loader = SQLiteDatabaseHolder.getInstance().decorateHolder(new DataTypeLoader());
        // One type gives its rows in insert order, duplicates kept; several types give the rows of
        // any of them, still in insert order, whatever order the types are passed in.
        assertEquals(Arrays.asList("{\"t\":7010}", "{\"t\":7010}"), data(loader.queryByDataTypes("7010")));
        assertEquals(Arrays.asList("{\"t\":7010}", "{\"t\":7020}", "{\"t\":7010}"),
                data(loader.queryByDataTypes("7010", "7020")));
        assertEquals(4, loader.queryByDataTypes("7030", "7020", "7010").size());
    }

    private static List<String> data(List<StorageRecord> records) {
        List<String> data = new ArrayList<>();
        for (StorageRecord record : records) data.add(record.getData());
        return data;
    }
}
