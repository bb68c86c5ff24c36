/*
 * Drives the game-data module end to end under Robolectric. Each test starts the game through
 * StartedGame, then checks two things: what reaches DataRoutes as socket messages or uploaded
 * reports, and what sits in the local storage_record table as type 1010 rows. Events are stored
 * first and only uploaded when a lifecycle call (onResume, onPause, onStop) wakes the report
 * worker. For that reason the tests poll with await instead of asserting at once, and they compare
 * report counts only after the worker has gone back to waiting.
 */
package com.galvafen.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.model.ADStatus;
import com.galvafen.gamedata.storage.DataTypeLoader;
import com.galvafen.gamedata.storage.entity.StorageRecord;
import com.galvafen.gamedata.utils.ConfigStore;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.StartedGame;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.socket.SocketClientManager;
import com.galvafen.sdk.proxy.GameDataProxy;
import com.galvafen.stub.server.DataRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Game data from the game's start: init through the proxy, events stored as type 1010
 * and uploaded, the data socket carrying login and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest extends StartedGame {

    /**
     * Shared route set; the tests read its open-socket count, socket messages and uploaded
     * reports, and reset it once per test.
     */
    private final DataRoutes data = DataRoutes.get();

    /** After StartedGame's reset: the data socket on (enableLinkStats 1), its singletons afresh. */
    @Before
    public void linkStatsOn() throws Exception {
        server.setEnableLinkStats(1);
        // Clearing the manager's static instance makes the next game start build a new socket
        // client, so a client left from an earlier test is not reused.
        field(SocketClientManager.class, "ins", (Object) null);
        SQLiteDatabaseHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Waits for sockets from an earlier test to close before the reset, so openSockets() == 1
        // later counts only this test's socket.
        await(() -> data.openSockets() == 0);
        data.reset();
    }

    @Test
    public void initOpensSocketWhichCarriesLoginAndLogout() throws Exception {
        startGame();
        assertTrue(ConfigStore.getInstance().isEnabled());
        assertEquals("10086", ConfigStore.getInstance().getString("data_key_app_id", null));
        await(() -> data.openSockets() == 1);
        // The login is the first socket message and needs no call beyond startGame; its op_type is
        // 10200 and it carries a non-empty user_id.
        await(() -> data.messages().size() == 1);
        Map login = JSON.parseObject(data.messages().get(0), Map.class);
        assertEquals(10200, login.get("op_type"));
        assertTrue(((String) login.get("user_id")).length() > 0);

        GalvaFenGameSDK.getInstance().logout();
        await(() -> data.messages().size() == 2);
        assertEquals(30200, JSON.parseObject(data.messages().get(1)).getIntValue("op_type"));
        // the init and login tags reach the stand-in on the next lifecycle wake
        await(() -> stored("\"tag_id\":2200"));
        GalvaFenGameSDK.getInstance().onResume();
        // onResume is the wake that uploads the stored tags; 1050 is checked without waiting once
        // 2200 has arrived.
        await(() -> hasReport("tag_id", "2200"));
        assertTrue(hasReport("tag_id", "1050"));
    }

    @Test
    public void noSocketWhenLinkStatsOff() throws Exception {
        server.setEnableLinkStats(0);
        startGame();
        assertEquals(0, data.openSockets());
        assertNull(SocketClientManager.get().getWsManager());
    }

    @Test
    public void proxyForwardsEachCallAndLifecycleReports() throws Exception {
        startGame();
        await(() -> stored("\"tag_id\":2200"));
        GameDataProxy proxy = GameDataProxy.getInstance();
        proxy.onResume();
        // Lets the wake upload whatever the start stored, then waits until the worker sits in
        // wait(), so the report count read next cannot still change.
        await(() -> loader().queryByDataTypes("1010").isEmpty() && reportWorkerWaiting());
        int reported = data.reports().size();
        UserExtraData role = new UserExtraData();
        role.setRoleID("r1");
        proxy.addTag(7001, true);
        proxy.addTag(7002, "v2");
        proxy.addGameDataEvent(role);
        proxy.addUpdateEvent("patch-3");
        GalvaFenGameData.getInstance().addPoster(ADStatus.CLICK, "ad1", "s1", "srv1", "u1");
        // Five calls give five 1010 rows: two tags, the role data, the update event and the poster
        // all use that data type.
        assertEquals(5, loader().queryByDataTypes("1010").size());
        // Adding events does not upload by itself: 200 ms later the report count is still the one
        // taken before.
        Thread.sleep(200);
        assertEquals(reported, data.reports().size());

        proxy.onResume();
        await(() -> loader().queryByDataTypes("1010").isEmpty());
        assertTrue(hasReport("tag_id", "7001") && hasReport("tag_value", "v2") && hasReport("roleID", "r1")
                && hasReport("content", "patch-3") && hasReport("ad_status", "CLICK"));
        // onPause and onStop each wake the worker too, as the two awaits that follow show.
        proxy.addTag(7003, false);
        proxy.onPause();
        await(() -> hasReport("tag_id", "7003"));
        proxy.addTag(7004, false);
        proxy.onStop();
        await(() -> hasReport("tag_id", "7004"));

        proxy.wsSend(40100);
        // wsSend puts a JSON object holding only op_type on the socket.
        await(() -> data.messages().contains("{\"op_type\":40100}"));
        proxy.onDestroy();
        // onDestroy closes the socket and ends the worker thread (its stack reads null), so an
        // event added afterwards stays stored as one row even after onResume.
        await(() -> data.openSockets() == 0 && reportWorkerStack() == null);
        proxy.addTag(7005, false);
        proxy.onResume();
        assertEquals(1, loader().queryByDataTypes("1010").size());

        // a missing target method is only logged
        ShadowLog.clear();
        // Swaps the proxy's reflective target for a plain Object so every forwarded call finds no
        // method; the target is put back before the asserts so the proxy works again for the rest
        // of the test.
        Object target = field(GameDataProxy.class, "gameDataObj");
        field(GameDataProxy.class, "gameDataObj", new Object());
        proxy.addTag(1, true);
        proxy.onResume();
        field(GameDataProxy.class, "gameDataObj", target);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("galvafen_log")) {
            if (item.throwable instanceof NoSuchMethodException) logged.add(item.msg);
        }
        assertEquals(Arrays.asList("java.lang.NoSuchMethodException: java.lang.Object.addTag",
                "java.lang.NoSuchMethodException: java.lang.Object.onResume"), logged);
    }

    /** The report worker's pass is over: it waits for its next wake. */
    private static boolean reportWorkerWaiting() {
        // A thread parked in Object.wait has that frame on top of its stack; null or empty means
        // the worker thread is not running.
        StackTraceElement[] stack = reportWorkerStack();
        return stack != null && stack.length > 0 && stack[0].getClassName().equals("java.lang.Object")
                && stack[0].getMethodName().startsWith("wait");
    }

    private boolean hasReport(String key, String value) {
        for (Map<String, String> report : data.reports()) {
            if (value.equals(report.get(key))) return true;
        }
        return false;
    }

    private static boolean stored(String fragment) {
        for (StorageRecord record : loader().queryByDataTypes("1010")) {
            if (record.getData().contains(fragment)) return true;
        }
        return false;
    }

    private static DataTypeLoader loader() {
        // A new loader bound to the shared database holder on each call, so it always queries the
        // current database.
        return SQLiteDatabaseHolder.getInstance().decorateHolder(new DataTypeLoader());
    }
}
