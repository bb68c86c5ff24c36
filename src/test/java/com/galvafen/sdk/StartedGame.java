package com.galvafen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.utils.ConfigStore;
import com.galvafen.sdk.common.SdkCallbackRouter;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.manager.thread.ThreadPoolManager;
import com.galvafen.sdk.floating.widget.FloatingBall;
import com.galvafen.sdk.model.PayManager;
import com.galvafen.sdk.model.UserManager;
import com.galvafen.sdk.proxy.GameDataProxy;
import com.galvafen.sdk.utils.GalvaFenServerManager;
import com.galvafen.sdk.utils.RatioCalc;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.widget.SDKSettingManager;
import com.galvafen.stub.server.RequestParams;
import com.galvafen.stub.server.SdkServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKCallBackHandler;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Starts the game (AppActivity: SDK init, then its silent login) on fresh SDK singletons against
 * the stand-in server, recording what the game's callback hears as "method arg ...".
 */
public abstract class StartedGame {

    /**
     * Callbacks arrive on SDK worker threads while the test reads the list, hence a copy-on-write
     * list.
     */
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected final SdkServer server = SdkServer.get();
    protected ActivityController<AppActivity> game;

    @Before
    public void resetSdk() throws Exception {
        server.reset();
        server.setEnableLinkStats(0);
        // The old game data must be stopped before its field is cleared, or its worker would go on
        // running unreferenced.
        if (field(GalvaFenGameData.class, "instance") != null) GalvaFenGameData.getInstance().onDestroy();
        // Every SDK singleton is dropped, so each test starts from a fresh init and login.
        for (Class<?> c : new Class<?>[]{GalvaFenGameData.class, ConfigStore.class, SQLiteDatabaseHolder.class,
                SdkCallbackRouter.class, UserManager.class, PayManager.class, SDKSettingManager.class,
                FloatingBall.class, Class.forName("com.galvafen.sdk.model.RoleInfoHolder")}) {
            field(c, "instance", (Object) null);
        }
        field(GalvaFenServerManager.class, "mGalvaFenServerManager", (Object) null);
        field(RatioCalc.class, "_INSTANCE", (Object) null);
        // the game data the proxy forwards to is the fresh one, which the game's end then stops
        field(GameDataProxy.class, "mDataProxy", (Object) null);
        // The game's own handler still gets every call after it is recorded.
        SdkCallbackRouter.getInstance().setCallback(recorder(heard, new SDKCallBackHandler()));
    }

    @After
    public void endGame() throws Exception {
        endGame(game);
    }

    /**
     * Ends the game through the SDK's own path (its activity destroyed: onDestroy stops the game
     * data's report worker and socket), then waits until the work it started has ended (the SDK's
     * pool, its HTTP calls, the report worker), so that none of it reaches the next test.
     */
    public static void endGame(ActivityController<?> game) throws Exception {
        // close runs the activity through onDestroy, which stops the report worker and socket.
        if (game != null) game.close();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field(ThreadPoolManager.getInstance(), "executor");
        // All three must hold at once: pool idle, report thread gone, no HTTP call running.
        await(() -> pool.getActiveCount() == 0 && reportWorkerStack() == null
                && HttpUtils.getInstance().httpClient.dispatcher().runningCallsCount() == 0);
    }

    /** The stack of the game data's report worker while its thread lives, else null. */
    protected static StackTraceElement[] reportWorkerStack() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The worker is found by its thread name only.
            if (thread.getKey().getName().equals("GenerousReportWorker")) return thread.getValue();
        }
        return null;
    }

    /**
     * A game callback adding each call to heard as "method arg ...", then handing it to next if any
     * (exit only recorded: the game's handler ends the process).
     */
    static IGalvaFenSDKCallBack recorder(List<String> heard, IGalvaFenSDKCallBack next) {
        return (IGalvaFenSDKCallBack) Proxy.newProxyInstance(StartedGame.class.getClassLoader(),
                new Class<?>[]{IGalvaFenSDKCallBack.class}, (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args) call.append(' ').append(arg);
                    heard.add(call.toString());
                    // onExitResult is only recorded, because the game's handler would end the
                    // process.
                    return next == null || method.getName().equals("onExitResult") ? null : method.invoke(next, args);
                });
    }

    /** AppActivity up; init, the login and its real-name check answered; then the record is cleared. */
    public void startGame() throws Exception {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // Exactly one login result and one real-name result mark the start as done.
        await(() -> heard("onLoginResult 1").size() == 1 && heard("onUserAuthResult").size() == 1);
        // server lists go to the callback given to init: record them too
        field(CoreInnerSDK.getInstance(), "xySDKListener", SdkCallbackRouter.getInstance().getCallback());
        // Cleared so every test counts callbacks from zero.
        heard.clear();
    }

    List<String> heard(String prefix) {
        List<String> found = new ArrayList<>();
        for (String call : heard) if (call.startsWith(prefix)) found.add(call);
        return found;
    }

    /** Fields of the requests on the path the stand-in received since the last call. */
    List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (RecordedRequest r : server.takeRequests()) {
            // takeRequests drains everything received, so requests on other paths are dropped as
            // well.
            if (r.getRequestUrl().encodedPath().equals(path)) found.add(RequestParams.of(r));
        }
        return found;
    }

    /** Runs the main looper (its clock moving on) until the condition holds, 15 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // idleFor moves the looper's clock on so delayed posts run; the sleep gives background
            // threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A field of the target (a Class for a static field), read, or set when a value is given. */
    public static Object field(Object target, String name, Object... value) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // Callers pass (Object) null to set null: a bare null would reach here as a null array
        // instead of one null value.
        if (value.length == 0) return f.get(target);
        f.set(target, value[0]);
        return null;
    }
}
