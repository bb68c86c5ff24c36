/*
 * Exercises the core SDK through its public entry points under Robolectric, against the server
 * object StartedGame provides. Tests cover the splash activity, application proxy loading, init
 * and automatic login, a refused token, logout and exit, role data checks, getters and the
 * forwarding of activity lifecycle calls to listeners. Most tests call startGame and then read
 * what the callback recorder heard or what the server received through requests. One test needs to
 * see state at the moment of init, so it wraps the recorder in a dynamic proxy before building the
 * game activity itself. Main-looper work is drained with idle(); work on other threads is waited
 * for with await.
 */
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
import com.galvafen.sdk.model.UserManager;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;
import com.galvafen.sdk.widget.SDKSettingManager;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The core SDK from the game's start against the stand-in server: splash hand-over, init,
 * silence login, refused token, logout, exit, role data, getters and lifecycle forwarding.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreSdkTest extends StartedGame {

    /**
     * Filled by the Proxy listener below; static because the application creates that listener
     * from its class name, so the test never holds the instance.
     */
    static final List<String> PROXY_CALLS = new ArrayList<>();

    @Test
    public void splashShowsFlashSettlesPermissionsAndStartsTheGame() throws Exception {
        assertEquals("10086", GalvaFenGameSDK.getInstance().getAppId());
        GalvaFenSplashActivity splash = Robolectric.buildActivity(GalvaFenSplashActivity.class).setup().get();
        // The splash image is set asynchronously; the permission request is read only after it.
        await(() -> splash.splashView.getBackground() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        // With the latch at 1 and permissions unanswered, the splash must still be open.
        await(() -> splash.readyLatch.getCount() == 1);
        assertFalse(splash.isFinishing());

        // Grants every requested permission in one answer.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        List<Intent> started = new ArrayList<>();
        // Started intents are drained one at a time; the first one with a component is the game
        // activity.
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
        // The meta-data value names Proxy twice, as a relative name and a full name joined by #,
        // so each recorded call comes in pairs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("GALVAFEN_APPLICATION_PROXY_NAME", ".CoreSdkTest$Proxy#" + Proxy.class.getName());
        PROXY_CALLS.clear();
        GalvaFenApplication proxied = new GalvaFenApplication();
        // attachBaseContext and onConfigurationChanged are called by hand; onCreate is never
        // called, so no create entry is expected.
        proxied.attachBaseContext(app.getBaseContext());
        proxied.onConfigurationChanged(new Configuration());
        assertEquals(Arrays.asList("attach", "attach", "configuration", "configuration"), PROXY_CALLS);
    }

    @Test
    public void initThenSilenceLoginStoresTheUserAndShowsTheBall() throws Exception {
        List<String> tokens = new ArrayList<>();
        CoreInnerSDK.getInstance().addTokenListener(tokens::add);
        // the remote config as the init result finds it
        int[] checkGuestAtInit = {-1};
        // Keeps StartedGame's recorder and installs a new router whose callback is a dynamic
        // proxy: on onInitResult it reads checkGuest from the settings, and it forwards every call
        // to the recorder.
        IGalvaFenSDKCallBack recorder = SdkCallbackRouter.getInstance().getCallback();
        field(SdkCallbackRouter.class, "instance", (Object) null);
        SdkCallbackRouter.getInstance().setCallback((IGalvaFenSDKCallBack) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IGalvaFenSDKCallBack.class}, (p, m, a) -> {
                    if (m.getName().equals("onInitResult")) {
                        checkGuestAtInit[0] = SDKSettingManager.getInstance().getVariableSetting().getCheckGuest();
                    }
                    return m.invoke(recorder, a);
                }));
        // The game activity is built here rather than by startGame, so the proxy callback is in
        // place before init runs.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> heard("onLoginResult").size() == 1);

        // init success came after the remote config and the plugins (user and pay components)
        assertEquals("onInitResult 1 init success", heard.get(0));
        assertEquals(1, checkGuestAtInit[0]); // served by the stand-in (the default is 0)
        assertTrue(UserManager.getInstance().hasUserComponent());
        // the token request was signed and carried the certificate and install status
        Map<String, String> token = requests("/oauth/token").get(0);
        assertNotNull(token.get("sign"));
        assertNotNull(token.get("certificate"));
        assertNotNull(token.get("install_status"));
        GalvaFenUserModel user = (GalvaFenUserModel) CoreInnerSDK.getInstance().getSdkParams().getObject("key_sdk_user_info");
        assertEquals(user.getOpenid(), GalvaFenGameSDK.getInstance().getOpenId());
        assertEquals(user.getSdkUserID(), GalvaFenGameSDK.getInstance().getSdkUserId());
        // The login result text is status, message, openid, token and a trailing boolean, built
        // from the stored user.
        assertEquals("onLoginResult 1 Login success " + user.getOpenid() + " " + user.getToken() + " false",
                heard("onLoginResult").get(0));
        // Token listeners receive a JSON string whose token field matches the stored user's token.
        assertEquals(user.getToken(), JSON.parseObject(tokens.get(0)).getString("token"));
        // After login the floating ball is attached to the game window's decor view.
        await(() -> ballParent() == game.get().getWindow().getDecorView());
    }

    @Test
    public void initWithoutActivityOrCallbackIsRefused() throws Exception {
        ShadowLog.clear();
        // Two refused inits, first with a null activity and then with a null callback; each logs
        // the refusal message once and no callback fires.
        GalvaFenGameSDK.getInstance().init(null, new GalvaFenGameConfig(), SdkCallbackRouter.getInstance().getCallback());
        GalvaFenGameSDK.getInstance().init(Robolectric.buildActivity(Activity.class).get(), new GalvaFenGameConfig(), null);
        idle();
        int refused = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("galvafen_log")) {
            if (item.msg.equals("初始化参数上下文和监听不能为空")) refused++;
        }
        assertEquals(2, refused);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void refusedTokenReportsLoginError() throws Exception {
        startGame();
        // 100003 hands a session id to the token exchange; the server rejects an unknown one, so
        // the login result carries empty openid and token, hence the run of spaces.
        CoreInnerSDK.getInstance().onResult(100003, "sid-the-server-never-gave");
        await(() -> heard.size() == 1);
        assertEquals("onLoginResult 0 Get accessToken error!   true", heard.get(0));
        assertFalse(SdkCallbackRouter.getInstance().isLoggedIn());
    }

    @Test
    public void logoutClearsTheUserAndHidesTheBallThenExit() throws Exception {
        startGame();
        await(() -> ballParent() != null);
        GalvaFenGameSDK.getInstance().logout();
        // Logout's result and the ball's removal run on the main looper, so it is drained before
        // asserting.
        idle();
        assertEquals("onLogoutResult 1 logout success", heard.get(0));
        assertNull(GalvaFenGameSDK.getInstance().getOpenId());
        assertNull(ballParent());
        GalvaFenGameSDK.getInstance().exit();
        idle();
        assertEquals("onExitResult 1", heard.get(1));
    }

    @Test
    public void submitExtraDataLogsBadFieldsInDebug() throws Exception {
        startGame();
        ShadowLog.clear();
        UserExtraData role = new UserExtraData();
        // The set role id must not produce its log message, while the missing or malformed fields
        // (server id "s1", no server name, the times) each log one in debug mode.
        role.setDataType(3);
        role.setServerID("s1");
        role.setRoleID("r1");
        role.setRoleName("hero");
        role.setRoleLevel("12");
        role.setRoleCTime(1600000000L);
        GalvaFenGameSDK.getInstance().submitExtraData(role);
        String logged = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("galvafen_log")) logged += item.msg;
        assertTrue(logged.contains("区服id必须为数字且大于0") && logged.contains("区服名称不能为空")
                && logged.contains("角色升级时间必须为10位时间戳") && logged.contains("与type=2上报的创角时间不一致"));
        assertFalse(logged.contains("角色id不能为空"));
    }

    @Test
    public void gettersAndLifecycleForwarding() throws Exception {
        startGame();
        ICoreSDK sdk = GalvaFenGameSDK.getInstance();
        // Values read from the configuration loaded for the test app.
        assertEquals("7b8f51d4a5c8bd81", sdk.getAppKey());
        assertEquals(1001, sdk.getCurrChannel());
        assertEquals(3, sdk.getCurrFlag());
        assertEquals("25", sdk.getMasterID());
        assertTrue(sdk.isDebug());
        // Client info is decoded with the MIME decoder, which accepts line breaks in the Base64
        // text; the JSON inside carries package_id, session_id and version_code.
        JSONObject client = JSON.parseObject(new String(Base64.getMimeDecoder().decode(sdk.getClientInfo())));
        assertEquals(1001, client.getIntValue("package_id"));
        assertTrue(client.containsKey("session_id") && client.containsKey("version_code"));

        List<String> calls = new ArrayList<>();
        // A listener proxy that records every method name; it is registered after the start, so
        // only the calls driven below appear.
        CoreInnerSDK.getInstance().addListener(IActivityCallback.class, (IActivityCallback) java.lang.reflect.Proxy
                .newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IActivityCallback.class},
                        (p, m, a) -> {
                            calls.add(m.getName());
                            return null;
                        }));
        // The ten expected names appear in the order the controller drives them, with
        // onActivityResult between the two lifecycle runs.
        game.pause().stop().restart().resume().newIntent(new Intent());
        sdk.onActivityResult(1, Activity.RESULT_OK, null);
        game.pause().stop().destroy();
        idle();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onPause", "onStop", "onDestroy"), calls);
    }

    private static View ballParent() throws Exception {
        // Reads FloatingBall's private view: null before the ball is created, and a null parent
        // when it is not attached.
        View ball = (View) field(FloatingBall.getInstance(), "floatView");
        return ball == null ? null : (View) ball.getParent();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An application proxy listener as a game would name it in the manifest meta-data. */
    public static class Proxy implements IApplicationListener {
        public void onProxyAttachBaseContext(android.content.Context context) { PROXY_CALLS.add("attach"); }
        public void onProxyConfigurationChanged(Configuration configuration) { PROXY_CALLS.add("configuration"); }
        public void onProxyCreate() { PROXY_CALLS.add("create"); }
        public void onProxyTerminate() { PROXY_CALLS.add("terminate"); }
    }
}
