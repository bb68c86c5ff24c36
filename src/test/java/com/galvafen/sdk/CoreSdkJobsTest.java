package com.galvafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.SdkCallbackRouter;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.floating.widget.FloatingBall;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.UserManager;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;
import com.galvafen.sdk.widget.SDKSettingManager;
import com.galvafen.stub.server.RequestParams;
import com.galvafen.stub.server.SdkServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKCallBackHandler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The core jobs from the game's start against the stand-in server: splash hand-over, init,
 * silence login, refused token, logout, exit, role data, getters and lifecycle forwarding.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreSdkJobsTest {

    static final List<String> PROXY_CALLS = new ArrayList<>();

    /** Records the game's callback; init goes on to the game's handler, which starts the silence login. */
    private final Recorder got = new Recorder();

    @Before
    public void setUp() throws Exception {
        SdkServer.get().reset();
        for (Class<?> c : new Class<?>[]{SdkCallbackRouter.class, UserManager.class, FloatingBall.class,
                SDKSettingManager.class}) {
            setStatic(c, "instance", null);
        }
        SdkCallbackRouter.getInstance().setCallback(got);
    }

    @Test
    public void splashShowsFlashSettlesPermissionsAndStartsTheGame() throws Exception {
        assertEquals("10086", GalvaFenGameSDK.getInstance().getAppId());
        GalvaFenSplashActivity splash = Robolectric.buildActivity(GalvaFenSplashActivity.class).setup().get();
        await(() -> splash.splashView.getBackground() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        await(() -> splash.readyLatch.getCount() == 1);
        assertFalse(splash.isFinishing());

        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        List<Intent> started = new ArrayList<>();
        await(() -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null && next.getComponent() != null) started.add(next); // not the permission dialog
            return !started.isEmpty();
        });
        assertEquals(AppActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void applicationLoadsProxyListenersNamedInMetaData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("GALVAFEN_APPLICATION_PROXY_NAME", ".CoreSdkJobsTest$Proxy#" + Proxy.class.getName());
        PROXY_CALLS.clear();
        GalvaFenApplication proxied = new GalvaFenApplication();
        proxied.attachBaseContext(app.getBaseContext());
        proxied.onConfigurationChanged(new Configuration());
        assertEquals(Arrays.asList("attach", "attach", "configuration", "configuration"), PROXY_CALLS);
    }

    @Test
    public void initThenSilenceLoginStoresTheUserAndShowsTheBall() throws Exception {
        List<String> tokens = new ArrayList<>();
        CoreInnerSDK.getInstance().addTokenListener(tokens::add);
        Activity game = startGame();

        // init success came after the remote config and the plugins (user and pay components)
        assertEquals("init 1 init success", got.calls.get(0));
        assertEquals(1, got.checkGuestAtInit); // served by the stand-in (the default is 0)
        assertTrue(UserManager.getInstance().hasUserComponent());
        // the token request was signed and carried the certificate and install status
        Map<String, String> token = request("/oauth/token");
        assertNotNull(token.get("sign"));
        assertNotNull(token.get("certificate"));
        assertNotNull(token.get("install_status"));
        GalvaFenUserModel user = (GalvaFenUserModel) CoreInnerSDK.getInstance().getSdkParams().getObject("key_sdk_user_info");
        assertEquals(user.getOpenid(), GalvaFenGameSDK.getInstance().getOpenId());
        assertEquals(user.getSdkUserID(), GalvaFenGameSDK.getInstance().getSdkUserId());
        assertEquals("login 1 Login success " + user.getOpenid() + " " + user.getToken() + " false", got.calls.get(1));
        assertEquals(user.getToken(), JSON.parseObject(tokens.get(0)).getString("token"));
        await(() -> ballParent() == game.getWindow().getDecorView());
    }

    @Test
    public void initWithoutActivityOrCallbackIsRefused() throws Exception {
        ShadowLog.clear();
        GalvaFenGameSDK.getInstance().init(null, new GalvaFenGameConfig(), got);
        GalvaFenGameSDK.getInstance().init(Robolectric.buildActivity(Activity.class).get(), new GalvaFenGameConfig(), null);
        idle();
        int refused = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("galvafen_log")) {
            if (item.msg.equals("初始化参数上下文和监听不能为空")) refused++;
        }
        assertEquals(2, refused);
        assertTrue(got.calls.isEmpty());
    }

    @Test
    public void refusedTokenReportsLoginError() throws Exception {
        startGame();
        CoreInnerSDK.getInstance().onResult(100003, "sid-the-server-never-gave");
        await(() -> got.calls.size() == 3);
        assertEquals("login 0 Get accessToken error!   true", got.calls.get(2));
        assertFalse(SdkCallbackRouter.getInstance().isLoggedIn());
    }

    @Test
    public void logoutClearsTheUserAndHidesTheBallThenExit() throws Exception {
        startGame();
        await(() -> ballParent() != null);
        GalvaFenGameSDK.getInstance().logout();
        idle();
        assertEquals("logout 1 logout success", got.calls.get(2));
        assertNull(GalvaFenGameSDK.getInstance().getOpenId());
        assertNull(ballParent());
        GalvaFenGameSDK.getInstance().exit();
        idle();
        assertEquals("exit 1", got.calls.get(3));
    }

    @Test
    public void submitExtraDataCachesTheRoleAndLogsBadFieldsInDebug() throws Exception {
        startGame();
        ShadowLog.clear();
        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setServerID("s1");
        role.setRoleID("r1");
        role.setRoleName("hero");
        role.setRoleLevel("12");
        role.setRoleCTime(1600000000L);
        role.setVip("5");
        GalvaFenGameSDK.getInstance().submitExtraData(role);
        String logged = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("galvafen_log")) logged += item.msg;
        assertTrue(logged.contains("区服id必须为数字且大于0") && logged.contains("区服名称不能为空")
                && logged.contains("角色升级时间必须为10位时间戳") && logged.contains("与type=2上报的创角时间不一致"));
        assertFalse(logged.contains("角色id不能为空"));

        PayParams pay = new PayParams();
        pay.setProductId(1);
        pay.setPrice(600);
        pay.setVip("0");
        pay.setExtension("{}");
        GalvaFenGameSDK.getInstance().pay(pay);
        await(() -> got.calls.size() == 3);
        assertEquals("5", request("/pay/order").get("vip"));
    }

    @Test
    public void gettersAndLifecycleForwarding() throws Exception {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> got.calls.size() == 2);
        ICoreSDK sdk = GalvaFenGameSDK.getInstance();
        assertEquals("7b1d5c0e9a4f4a35", sdk.getAppKey());
        assertEquals(1001, sdk.getCurrChannel());
        assertEquals(3, sdk.getCurrFlag());
        assertEquals("25", sdk.getMasterID());
        assertTrue(sdk.isDebug());
        JSONObject client = JSON.parseObject(new String(Base64.getMimeDecoder().decode(sdk.getClientInfo())));
        assertEquals(1001, client.getIntValue("package_id"));
        assertTrue(client.containsKey("session_id") && client.containsKey("version_code"));
        IGalvaFenUserListener userListener = new IGalvaFenUserListener() { };
        IGalvaFenSDKListener sdkListener = new IGalvaFenSDKListener() { };
        CoreInnerSDK.getInstance().addUserListener(userListener);
        CoreInnerSDK.getInstance().addSDKListener(sdkListener);
        assertTrue(CoreInnerSDK.getInstance().getOrCreateListeners(IGalvaFenUserListener.class).contains(userListener));
        assertTrue(CoreInnerSDK.getInstance().getOrCreateListeners(IGalvaFenSDKListener.class).contains(sdkListener));

        List<String> calls = new ArrayList<>();
        CoreInnerSDK.getInstance().addListener(IActivityCallback.class, (IActivityCallback) java.lang.reflect.Proxy
                .newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IActivityCallback.class},
                        (p, m, a) -> {
                            calls.add(m.getName());
                            return null;
                        }));
        game.pause().stop().restart().resume().newIntent(new Intent());
        sdk.onActivityResult(1, Activity.RESULT_OK, null);
        game.pause().stop().destroy();
        idle();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onPause", "onStop", "onDestroy"), calls);
    }

    /** The game as the splash starts it: AppActivity inits, the game's handler silence-logs in. */
    private Activity startGame() throws Exception {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        await(() -> got.calls.size() == 2);
        assertTrue(got.calls.get(1), got.calls.get(1).startsWith("login 1 "));
        return game;
    }

    private static View ballParent() throws Exception {
        Field f = FloatingBall.class.getDeclaredField("floatView");
        f.setAccessible(true);
        View ball = (View) f.get(FloatingBall.getInstance());
        return ball == null ? null : (View) ball.getParent();
    }

    private static Map<String, String> request(String path) throws Exception {
        for (RecordedRequest r : SdkServer.get().takeRequests()) {
            if (r.getRequestUrl().encodedPath().equals(path)) return RequestParams.of(r);
        }
        throw new AssertionError("no request to " + path);
    }

    private static void idle() throws Exception {
        await(() -> true);
    }

    /** Runs the main looper (moving its clock) until the condition holds (10 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
        } while (!condition.call());
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** An application proxy listener as a game would name it in the manifest meta-data. */
    public static class Proxy implements IApplicationListener {
        public void onProxyAttachBaseContext(android.content.Context context) { PROXY_CALLS.add("attach"); }
        public void onProxyConfigurationChanged(Configuration configuration) { PROXY_CALLS.add("configuration"); }
        public void onProxyCreate() { PROXY_CALLS.add("create"); }
        public void onProxyTerminate() { PROXY_CALLS.add("terminate"); }
    }

    static class Recorder implements IGalvaFenSDKCallBack {
        final List<String> calls = new ArrayList<>();
        int checkGuestAtInit = -1;

        public void onInitResult(int code, String msg) {
            calls.add("init " + code + " " + msg);
            checkGuestAtInit = SDKSettingManager.getInstance().getVariableSetting().getCheckGuest();
            new SDKCallBackHandler().onInitResult(code, msg);
        }

        public void onLoginResult(int code, String msg, String openid, String token, boolean relogin) {
            calls.add("login " + code + " " + msg + " " + openid + " " + token + " " + relogin);
        }

        public void onLogoutResult(int code, String msg) { calls.add("logout " + code + " " + msg); }
        public void onExitResult(int code) { calls.add("exit " + code); }
        public void onPayResult(int code, String msg) { calls.add("pay " + code + " " + msg); }
        public void onServerListResult(int code, String msg, String data) { }
        public void onUserAuthResult(int code) { }
    }
}
