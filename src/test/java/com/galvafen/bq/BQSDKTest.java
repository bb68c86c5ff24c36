/*
 * Starts the game as the app does, through StartedGame, and checks the tracking SDK against the
 * ordered call log of RecordingBQPlugin and the messages that the DataRoutes socket endpoint saw.
 * startWithLinkStats drops the singletons a previous start filled, turns link stats on, starts the
 * game and waits until the plug-in has been called, the socket is connected and exactly one socket
 * is open, then resets the route log. Direct calls must arrive at the plug-in as JSON strings,
 * pushed type 2 messages must become plug-in calls answered by type 9 acks, and other messages get
 * neither. Index 0 of the plug-in log is the init entry, so the tests skip it.
 */
package com.galvafen.bq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.bq.common.IBQSDK;
import com.galvafen.bq.entity.TrackingUser;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.StartedGame;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.socket.SocketClientManager;
import com.galvafen.sdk.proxy.GalvaFenBQProxy;
import com.galvafen.stub.bq.RecordingBQPlugin;
import com.galvafen.stub.server.DataRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tracking SDK as the game starts it: AppActivity inits the SDK, whose InitComplete connects
 * the data socket and inits the tracking SDK with the stand-in plug-in named in the shipped config.
 */
@RunWith(RobolectricTestRunner.class)
public class BQSDKTest extends StartedGame {

    /** Singletons the start fills that StartedGame's reset leaves: Robolectric keeps them between tests. */
    private static final String[][] SINGLETONS = {
            {"com.galvafen.sdk.CoreInnerSDK", "mCoreSDK"}, {"com.galvafen.sdk.GalvaFenGameSDK", "mICoreSDK"},
            {"com.galvafen.sdk.common.task.AlphaManager", "instance"},
            {"com.galvafen.sdk.proxy.GameDataProxy", "mDataProxy"},
            {"com.galvafen.sdk.proxy.GalvaFenBQProxy", "instance"},
            {"com.galvafen.bq.BQSDK", "instance"}, {"com.galvafen.bq.GalvaFenBQSDK", "instance"},
            {"com.galvafen.sdk.common.socket.SocketClientManager", "ins"}};

    /** After StartedGame's reset: the data socket on (enableLinkStats 1), the game started, plug-in and socket up. */
    @Before
    public void startWithLinkStats() throws Exception {
        // This value shows up as enableLinkStats 1 in the config that init receives.
        server.setEnableLinkStats(1);
        // The previous start's socket is closed before its manager is dropped, so openSockets
        // counts only this start's socket.
        SocketClientManager.get().disconnection();
        // Each named static is nulled so the next getInstance builds it again during startGame.
        for (String[] singleton : SINGLETONS) {
            field(Class.forName(singleton[0]), singleton[1], (Object) null);
        }
        // SocketHolder's ins gets a fresh instance made through its private no-arg constructor
        // rather than null.
        Class<?> holder = Class.forName("com.galvafen.bq.socket.SocketHolder");
        Constructor<?> constructor = holder.getDeclaredConstructor();
        constructor.setAccessible(true);
        field(holder, "ins", constructor.newInstance());
        // what GalvaFenApplication.onCreate gave the singletons just dropped
        SQLiteDatabaseHolder.getInstance().init(RuntimeEnvironment.getApplication());
        CoreInnerSDK.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // The log is static, so it is cleared to make index 0 this start's init.
        RecordingBQPlugin.calls.clear();
        startGame();
        await(() -> !RecordingBQPlugin.calls.isEmpty() && SocketClientManager.get().isConnect()
                && DataRoutes.get().openSockets() == 1);
        // the game's first resume reaches the plug-in too when the init came before it
        RecordingBQPlugin.calls.remove("onResume");
        // Cleared so the messages and acks the tests read come only from the test itself.
        DataRoutes.get().reset();
    }

    @Test
    public void initLoadsThePlugInAndForwardsTheMainActivity() throws Exception {
        // transformConfig's result (developer config + server config) reached init
        assertEquals(Arrays.asList("init {\"appId\":\"10086\",\"enableLinkStats\":1}"), RecordingBQPlugin.calls);
        // mDataBase is read by reflection to check that the start created the
        // xy_ad_collect_transaction table.
        SQLiteDatabase db = (SQLiteDatabase) field(SQLiteDatabaseHolder.getInstance(), "mDataBase");
        Cursor table = db.rawQuery("select name from sqlite_master where name = 'xy_ad_collect_transaction'", null);
        assertTrue(table.moveToNext());
        table.close();

        // A second initBQSDK and a second init on another activity add no second init entry, and
        // that activity's lifecycle forwards nothing; only the game activity's pause, resume,
        // pause and end reach the plug-in.
        GalvaFenBQProxy.getInstance().initBQSDK();
        GalvaFenBQSDK.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), new JSONObject());
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        game.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("init {\"appId\":\"10086\",\"enableLinkStats\":1}", "onPause", "onResume",
                "onPause", "setTrackingExit"), RecordingBQPlugin.calls);
    }

    @Test
    public void trackingCallsReachThePlugIn() {
        IBQSDK bq = GalvaFenBQSDK.getInstance();
        bq.setTrackingRegister(new TrackingUser("u1", true));
        bq.setTrackingLogin(new TrackingUser("u1", true));
        // Valid values (SDK prefix, amount 600, count 1) that pass the debug checks in
        // ProfessionExceptionDetectionTest.
        bq.setTrackingOrder(ProfessionExceptionDetectionTest.order("SDK1001", 600, "{\"server\":1}"));
        bq.setTrackingPay(ProfessionExceptionDetectionTest.pay("SDK1001", 600, 1));
        bq.setTrackingEvent("level_up", "{\"level\":5}");
        bq.setTrackingExit();
        List<String> calls = RecordingBQPlugin.calls.subList(1, RecordingBQPlugin.calls.size());
        assertEquals(Arrays.asList("setTrackingRegister {\"accountId\":\"u1\",\"success\":true}",
                "setTrackingLogin {\"accountId\":\"u1\",\"success\":true}",
                "setTrackingOrder {\"currencyAmount\":600,\"extension\":\"{\\\"server\\\":1}\",\"transactionId\":\"SDK1001\"}"),
                calls.subList(0, 3));
        // Pay is checked by substrings, pinning only the count and transaction id rather than the
        // whole JSON.
        assertTrue(calls.get(3), calls.get(3).startsWith("setTrackingPay {") && calls.get(3).contains("\"productCount\":1")
                && calls.get(3).contains("\"transactionId\":\"SDK1001\""));
        assertEquals(Arrays.asList("setTrackingEvent level_up {\"level\":5}", "setTrackingExit"), calls.subList(4, 6));
    }

    @Test
    public void pushedEventsBecomePlugInCallsAndAreAcknowledged() throws Exception {
        // The login carries u7 and the register u8, and acks of the order and pay that follow
        // carry user_id u8, the last account pushed.
        push("m1", "bq_login", "login", "{\"accountId\":\"u7\"}");
        push("m2", "bq_register", "register", "{\"accountId\":\"u8\"}");
        push("m3", "bq_order", "create_order", "{\"orderId\":\"SDK2001\",\"amount\":600}");
        push("m4", "bq_pay", "payment", "{\"orderId\":\"SDK2001\",\"amount\":600,\"count\":1,\"productId\":\"gem_60\",\"productName\":\"60 gems\"}");
        List<JSONObject> acks = waitForAcks(4);
        assertEquals(Arrays.asList(ack("m1", "bq_login", "u7"), ack("m2", "bq_register", "u8"),
                ack("m3", "bq_order", "u8"), ack("m4", "bq_pay", "u8")), acks);
        List<String> calls = RecordingBQPlugin.calls;
        assertEquals("setTrackingLogin {\"accountId\":\"u7\",\"success\":true}", calls.get(1));
        assertEquals("setTrackingRegister {\"accountId\":\"u8\",\"success\":true}", calls.get(2));
        // A pushed order without an extension forwards "" for it; orderId becomes transactionId
        // and amount becomes currencyAmount.
        assertEquals("setTrackingOrder {\"currencyAmount\":600,\"extension\":\"\",\"transactionId\":\"SDK2001\"}", calls.get(3));
        assertTrue(calls.get(4), calls.get(4).startsWith("setTrackingPay {") && calls.get(4).contains("\"contentType\":\"PAY\"")
                && calls.get(4).contains("\"productId\":\"gem_60\""));
    }

    @Test
    public void heartbeatsUnknownAndMalformedMessagesGetNoAck() throws Exception {
        // A type 1 message, an unknown messageType, a type 2 with no data and non-JSON text each
        // get no ack and no plug-in call; only m3 gets both.
        DataRoutes.get().push("{\"type\":1,\"route\":\"bq\",\"msg_id\":\"h1\",\"data\":{\"messageType\":\"login\",\"data\":{\"accountId\":\"h\"}}}");
        push("m1", "bq", "share", "{\"accountId\":\"u1\"}");
        DataRoutes.get().push("{\"type\":2,\"route\":\"bq\",\"msg_id\":\"m2\"}");
        DataRoutes.get().push("not json");
        push("m3", "bq", "login", "{\"accountId\":\"u3\"}");
        assertEquals(Arrays.asList(ack("m3", "bq", "u3")), waitForAcks(1));
        assertEquals(Arrays.asList("setTrackingLogin {\"accountId\":\"u3\",\"success\":true}"),
                RecordingBQPlugin.calls.subList(1, RecordingBQPlugin.calls.size()));
    }

    private static void push(String msgId, String route, String messageType, String data) {
        // push returns how many sockets received the message; 1 is asserted because exactly one
        // socket is open.
        assertEquals(1, DataRoutes.get().push("{\"type\":2,\"route\":\"" + route + "\",\"msg_id\":\"" + msgId
                + "\",\"data\":{\"messageType\":\"" + messageType + "\",\"data\":" + data + "}}"));
    }

    private static JSONObject ack(String msgId, String route, String userId) {
        // The expected ack: type 9 with the msg_id and a to object naming the route and the user.
        return JSON.parseObject("{\"type\":9,\"msg_id\":\"" + msgId + "\",\"to\":{\"route\":\"" + route
                + "\",\"user_id\":\"" + userId + "\"}}");
    }

    /** The type 9 messages the stand-in received, once there are n (extra ones would show up in the assert). */
    private static List<JSONObject> waitForAcks(final int n) throws Exception {
        await(() -> acks().size() >= n);
        Thread.sleep(200);
        return acks();
    }

    private static List<JSONObject> acks() {
        List<JSONObject> acks = new ArrayList<>();
        for (String message : DataRoutes.get().messages()) {
            // The startsWith check keeps JSON.parseObject away from entries that are not JSON
            // objects.
            if (message.startsWith("{") && JSON.parseObject(message).getIntValue("type") == 9) {
                acks.add(JSON.parseObject(message));
            }
        }
        return acks;
    }
}
