package com.galvafen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galvafen.sdk.GalvaFenSplashActivity;
import com.galvafen.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the game app the way a device would: the stand-in SDK server, then the launcher
 * (GalvaFenSplashActivity) from the shipped manifest, then the activity the splash hands over to.
 * The main looper runs until the game's SDK callback has seen init and login; then prints what
 * the callback received. Run with
 * {@code mvn -q -B test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    private static final long TIMEOUT_MS = 30_000;

    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        // The server comes up before the splash is built, so the splash's first requests reach it.
        SdkServer.get();
        // All log output is echoed to stdout as the run goes.
        ShadowLog.stream = System.out;

        Activity splash = Robolectric.buildActivity(GalvaFenSplashActivity.class).setup().get();
        Intent next = null;
        // One deadline covers both loops, so the second loop only gets the time the first left.
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (next == null && System.currentTimeMillis() < deadline) {
            // Permissions are answered on every pass, because the splash may wait on them before
            // handing over.
            answerPermissionRequest(splash);
            step();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null; // the system's permission dialog
        }
        if (next == null) throw new AssertionError("the splash did not start the game's activity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Passing the intent lets the game activity receive whatever the splash put in it.
        Robolectric.buildActivity(main, next).setup();

        while (!callbackDone() && System.currentTimeMillis() < deadline) {
            step();
        }
        System.out.println("==== game start: splash -> " + main.getName());
        System.out.println("==== the game's SDK callback received:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("aldzz")) {
            System.out.println("     " + item.msg);
        }
        // The log is printed first, so a failure still shows how far the callback got.
        if (!callbackDone()) throw new AssertionError("no init/login callback within " + TIMEOUT_MS + " ms");
    }

    /** Lets due main-looper tasks run, moves the clock on a little and gives pool threads time. */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The real sleep lets pool threads make progress, since idleFor only moves the looper's
        // clock.
        Thread.sleep(20);
    }

    /** Answers a runtime permission request the way a user allowing it would. */
    private void answerPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Each request object is answered once; otherwise the activity would get a repeated result
        // on every step.
        if (request == null || request == answered) return;
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Login answered, or init answered with a failure (then no login follows). */
    private static boolean callbackDone() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("aldzz")) {
            // && binds tighter than ||, so any login line counts, and so does an init line that
            // does not end in ": 1".
            if (item.msg.startsWith("登录回调") || item.msg.startsWith("初始化回调") && !item.msg.endsWith(": 1")) {
                return true;
            }
        }
        return false;
    }
}
