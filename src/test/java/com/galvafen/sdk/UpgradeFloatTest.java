package com.galvafen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.floating.widget.FloatingBall;
import com.galvafen.sdk.model.IUser;
import com.galvafen.sdk.model.UserManager;
import com.galvafen.sdk.plugins.PluginInfo;
import com.galvafen.sdk.plugins.PluginLocator;
import com.galvafen.sdk.plugins.PluginManager;
import com.galvafen.sdk.plugins.PluginType;
import com.galvafen.sdk.plugins.push.GalvaFenPush;
import com.galvafen.sdk.utils.update.DownloadDialog;
import com.galvafen.sdk.widget.FloatWidgetManager;
import com.galvafen.stub.push.RecordingPushPlugin;
import com.galvafen.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrade on start, the floating ball and the plug-ins, as the started game meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFloatTest extends StartedGame {

    /**
     * Resolves the view by its resource name through GalvaFenResourceUtils, against the dialog's
     * own context, so no R constants are needed.
     */
    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(GalvaFenResourceUtils.getId(dialog.getContext(), id));
    }

    /**
     * Robolectric's getNextStartedActivity removes the oldest recorded intent and returns null
     * when none is left, so each call consumes one intent.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The system installer is asked for the apk the stand-in serves. */
    private void assertInstalls(Intent intent) throws Exception {
        // Action and MIME type are compared as one list, so a failure shows both values at once.
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "application/vnd.android.package-archive"),
                Arrays.asList(intent.getAction(), intent.getType()));
        // The file the intent points to must match the served apk byte for byte, which shows the
        // download finished whole.
        assertArrayEquals(server.apkBytes(), Files.readAllBytes(new File(intent.getData().getPath()).toPath()));
    }

    @Test
    public void forcedUpgradeDownloadsWithProgressAndOffersInstall() throws Exception {
        // The dialog these assertions expect has no cancel button and ignores back, as in a forced
        // upgrade.
        server.setUpgrade(5, 1, 0);
        startGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog && dialog.isShowing());
        assertEquals(View.GONE, view(dialog, "xy_btn_cancel").getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Confirming starts the download and shows the middle layer, which holds the progress and
        // the percent text.
        view(dialog, "xy_btn_confirm").performClick();
        assertEquals(View.VISIBLE, view(dialog, "xy_dialog_download_layer_middle").getVisibility());
        await(() -> view(dialog, "xy_btn_install").getVisibility() == View.VISIBLE);
        assertEquals("100%", ((TextView) view(dialog, "xy_dialog_download_percent")).getText().toString());
        assertTrue(dialog.isShowing());
        view(dialog, "xy_btn_install").performClick();
        // Two installer intents must be queued by now; each started() call takes one, and both
        // must name the complete apk.
        assertInstalls(started());
        assertInstalls(started());
    }

    @Test
    public void failedDownloadReturnsToRestart() throws Exception {
        server.setUpgrade(5, 0, 0);
        // nothing listens there: the download fails
        server.setting().getJSONObject("upgrade").put("url", SdkServer.BASE_URL.replace(":18931", ":1") + "/files/game.apk");
        startGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike the forced case, cancel is offered here.
        assertEquals(View.VISIBLE, view(dialog, "xy_btn_cancel").getVisibility());
        view(dialog, "xy_btn_confirm").performClick();
        View bottom = view(dialog, "xy_dialog_download_layer_bottom");
        // The bottom layer with the buttons is hidden while the download runs; after the failure
        // it comes back, the progress layer goes and no installer is started.
        assertEquals(View.GONE, bottom.getVisibility());
        await(() -> bottom.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(dialog, "xy_dialog_download_layer_middle").getVisibility());
        assertNull(started());
    }

    @Test
    public void silentUpgradeDownloadsUnderANotificationAndInstalls() throws Exception {
        server.setUpgrade(5, 0, 1);
        startGame();
        Intent[] install = new Intent[1];
        // The intent is kept in a one-element array because the lambda can only capture
        // effectively final locals, and started() consumes the intent it returns.
        await(() -> (install[0] = started()) != null);
        assertInstalls(install[0]);
        assertNull(ShadowDialog.getLatestDialog());
        NotificationManager nm = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created, yet no notification remains once the install has been offered;
        // progress is checked instead through the log reaching 1.0.
        assertNotNull(nm.getNotificationChannel("25"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("galvafen_log").stream().anyMatch(i -> i.msg.startsWith("SilentDownloadCallback onProgress:1.0")));
    }

    @Test
    public void floatingBallDragsSnapsHidesAndOpensTheAccountCenter() throws Exception {
        startGame();
        List<String> told = new ArrayList<>();
        // The proxy records each IUser method name and then forwards the call to the original
        // component, so the ball's calls keep their effect; Method.invoke takes a null args for
        // methods without parameters.
        Object component = field(UserManager.getInstance(), "userComponent");
        field(UserManager.getInstance(), "userComponent", Proxy.newProxyInstance(IUser.class.getClassLoader(),
                new Class<?>[]{IUser.class}, (proxy, method, args) -> {
                    told.add(method.getName());
                    return method.invoke(component, args);
                }));
        // shown after login, as the game's config asks
        View ball = (View) field(FloatingBall.getInstance(), "floatView");
        assertSame(game.get().getWindow().getDecorView(), ball.getParent());
        int size = ball.getLayoutParams().width;
        int[] screen = (int[]) field(FloatingBall.getInstance(), "screenSize");
        // Starts at the left edge, centred vertically: for a 480x800 screen and a 100 px ball, y
        // is (800 - 100) / 2 = 350.
        assertEquals(Arrays.asList(0f, (float) (screen[1] - size) / 2), Arrays.asList(ball.getX(), ball.getY()));

        // dragged right of the middle and above the top: kept inside, then snapped right, half hidden after 5 s
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // The move is dx = 5 + w/2, dy = -h from the down point; for 480x800 that puts x at 245
        // and y at 350 - 800 = -450, which is clamped to 0.
        touch(ball, MotionEvent.ACTION_MOVE, 15 + screen[0] / 2, 10 - screen[1]);
        assertEquals(Arrays.asList(5f + screen[0] / 2, 0f), Arrays.asList(ball.getX(), ball.getY()));
        touch(ball, MotionEvent.ACTION_UP, 15 + screen[0] / 2, 10 - screen[1]);
        // Released right of the middle, the ball snaps to the right edge: 480 - 100 = 380; five
        // idle seconds later half of it is off screen: 480 - 50 = 430.
        assertEquals(screen[0] - size, ball.getX(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(screen[0] - size / 2, ball.getX(), 0);
        // A drag must reach none of the account calls.
        assertTrue(told.isEmpty());
        // a tap (within the touch slop)
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // A move of (2, 1) stays within the touch slop, so the release counts as a tap and opens
        // the account center once.
        touch(ball, MotionEvent.ACTION_UP, 12, 11);
        assertEquals(Arrays.asList("showAccountCenter"), told);

        GalvaFenGameSDK.getInstance().hideFloatMenu();
        // Runs any work the hide posted to the main looper before the ball's parent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ball.getParent());
        assertEquals(Arrays.asList("showAccountCenter", "hideFloatMenu"), told);

        // an activity that ends without a hide leaves the ball to the next one that shows it
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        FloatWidgetManager.getInstance().show(first);
        shadowOf(Looper.getMainLooper()).idle();
        first.finish();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        FloatWidgetManager.getInstance().show(next);
        shadowOf(Looper.getMainLooper()).idle();
        // The field is read again rather than reusing ball, and it must now hang from the second
        // activity's decor view.
        assertSame(next.getWindow().getDecorView(), ((View) field(FloatingBall.getInstance(), "floatView")).getParent());
    }

    /** A touch at (x, y), given to the view as it is (raw = local coordinates). */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the event goes back to the
        // pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pushPlugInFromTheConfigIsInitedAndFacadeCached() throws Exception {
        // calls is static and shared by every test, so earlier entries are cleared first.
        RecordingPushPlugin.calls.clear();
        startGame();
        assertEquals(Arrays.asList("init org.cocos2dx.javascript.AppActivity"), RecordingPushPlugin.calls);
        List<PluginInfo> pushInfos = PluginManager.getInstance().getPluginInfos(PluginType.PUSH);
        assertEquals(Arrays.asList("com.galvafen.stub.push.RecordingPushPlugin", "push", 0),
                Arrays.asList(pushInfos.get(0).getName(), pushInfos.get(0).getIdentity(), pushInfos.get(0).getType()));
        // The manager hands back the plug-in's own singleton, not a new instance.
        assertSame(RecordingPushPlugin.getInstance(), PluginManager.getInstance().getPlugin(pushInfos.get(0)));
        assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(pushInfos.size(), PluginManager.getInstance().getPluginInfos(PluginType.BUG).size(),
                PluginManager.getInstance().getPluginInfos(PluginType.SDK).size()));
        assertSame(PluginLocator.getPlugin(GalvaFenPush.class), PluginLocator.getPlugin(GalvaFenPush.class));
        // assertSame passes on two nulls, so the facade must also be checked as non-null.
        assertNotNull(PluginLocator.getPlugin(GalvaFenPush.class));
        // a plug-in element with its own end tag reads the same
        PluginManager manager = new PluginManager();
        manager.loadConfig("<config><sdks><sdk identity=\"s\" name=\"a.B\" type=\"2\"></sdk></sdks></config>");
        PluginInfo sdk = manager.getPluginInfos(PluginType.SDK).get(0);
        assertEquals(Arrays.asList("a.B", "s", 2), Arrays.asList(sdk.getName(), sdk.getIdentity(), sdk.getType()));
    }
}
