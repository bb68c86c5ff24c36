/*
 * Calls the SDK's pay, server-list, real-name, user-type and has* methods as the game would, after
 * startGame. Each test checks what the game callback heard, through heard, and what reached the
 * server, through requests. Pay takes one of two routes, chosen by the order's extension: an order
 * request to the server, or a WebPayDialog. Server lists are grouped into pages and cached in
 * shared preferences under a fixed key with a timestamp. Nulling the GalvaFenServerManager
 * singleton makes the next request read that cache as a new launch would.
 */
package com.galvafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.model.GalvaFenUserAdapter;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.bean.UserType;
import com.galvafen.sdk.p.DefaultUserModel;
import com.galvafen.sdk.utils.GalvaFenServerManager;
import com.galvafen.sdk.widget.SDKSettingManager;
import com.galvafen.sdk.widget.WebPayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Pay, server list, real-name check, user type and the has* answers, called as the game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class PayServerTest extends StartedGame {

    /**
     * The base order fixes productId 7, price 600, coinNum 9 and partyName p. Only the extension
     * varies, and it decides between the server route and the web route.
     */
    private static PayParams order(String extension) {
        PayParams p = JSON.parseObject("{\"productId\":7,\"price\":600,\"coinNum\":9,\"partyName\":\"p\"}", PayParams.class);
        p.setExtension(extension);
        return p;
    }

    private static boolean logged(String text, Class<? extends Throwable> thrown) {
        // With thrown null, this matches any galvafen_log message containing the text. Otherwise
        // it matches an entry whose throwable has that type and whose message contains the text.
        return ShadowLog.getLogsForTag("galvafen_log").stream().anyMatch(i -> thrown == null ? i.msg.contains(text)
                : thrown.isInstance(i.throwable) && i.throwable.getMessage().contains(text));
    }

    @Test
    public void payGoesToTheServerOrToTheWebPage() throws Exception {
        startGame();
        UserExtraData role = new UserExtraData();
        role.setVip("3");
        ICoreSDK sdk = GalvaFenGameSDK.getInstance();
        // The VIP level from the submitted role data is sent with the order.
        sdk.submitExtraData(role);
        sdk.pay(order("{\"cipher\":\"x\"}"));
        await(() -> heard.size() == 1);
        Map<String, String> sent = requests("/pay/order").get(0);
        // The request carries partyName and coinNum values that differ from the order's p and 9,
        // alongside the vip and the openid.
        assertEquals(Arrays.asList("3", "无", "1", sdk.getOpenId()),
                Arrays.asList(sent.get("vip"), sent.get("partyName"), sent.get("coinNum"), sent.get("openid")));
        // Until setPaid, the server answers with code 1000010.
        assertTrue(heard.get(0).startsWith("onPayResult 1000010 O"));
        server.setPaid(true);
        sdk.pay(order(""));
        // Once the server is set to paid, the result code is 100009.
        await(() -> heard("onPayResult 100009 O").size() == 1);

        // debug: bad fields are logged and the call goes on; only a null PayParams is refused
        assertTrue(logged("服务端创建订单用的参数与传入客户端支付的参数不一致", null));
        // A null order is only logged: nothing is heard, which is why the wait below is for three
        // entries, not four.
        sdk.pay(null);
        assertTrue(logged("支付参数不能为空", null));
        sdk.pay(new PayParams());
        await(() -> heard.size() == 3);
        // Empty params still reach the server, which refuses them; that is the second of the two
        // order requests counted below.
        assertEquals("onPayResult 1000010 missing productId", heard.get(2));
        for (String field : new String[]{"商品名称", "区服名称", "订单号", "extension字段"}) assertTrue(field, logged(field, null));
        assertEquals(2, requests("/pay/order").size());

        // a malformed extension: RatioCalc's exception, no pay result
        sdk.pay(order("pm=1"));
        // A malformed extension is logged with RatioCalc's exception and sends no order.
        assertTrue(logged("Pay param [setExtension] format error!", IllegalArgumentException.class));

        // pm 1 opens the web page instead: the url is appended to Constant.DomainUniSDK.
        sdk.pay(order("{\"pm\":1,\"url\":\"/pay/web?order=SDK1001\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebPayDialog && dialog.isShowing());
        // The first child of the content view holds the WebView at index 0 and the close control
        // at index 1.
        ViewGroup page = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Constant.DomainUniSDK + "/pay/web?order=SDK1001", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        // Closing the dialog reports 1000011 pay cancel.
        page.getChildAt(1).performClick();
        await(() -> heard.size() == 4);
        assertEquals("onPayResult 1000011 pay cancel", heard.get(3));
        // The web route sent no order request.
        assertTrue(requests("/pay/order").isEmpty());
    }

    /** The pages of a category in the last list the game heard: "name page [server ids]". */
    private List<String> pages(int category) {
        // Strips the fixed prefix from the last heard entry and parses the rest as the list's
        // JSON.
        JSONObject data = JSON.parseObject(heard.get(heard.size() - 1).substring("onServerListResult 1 success ".length()));
        List<String> pages = new ArrayList<>();
        for (Object o : data.getJSONArray("categories").getJSONObject(category).getJSONArray("groups")) {
            JSONObject group = (JSONObject) o;
            List<Object> ids = new ArrayList<>();
            for (Object server : group.getJSONArray("list")) ids.add(((JSONObject) server).get("serverid"));
            pages.add(group.get("name") + " " + group.get("page") + " " + ids);
        }
        return pages;
    }

    @Test
    public void serverListNeedsLoginIsGroupedAndCached() throws Exception {
        startGame();
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        await(() -> heard.size() == 1);
        assertTrue(heard.get(0).startsWith("onServerListResult 1 success "));
        // Category 0 holds a single group, shown as name, page number and server ids.
        assertEquals(Arrays.asList("1服 1 [12]"), pages(0));
        // the type-0 server is dropped: 12 servers in pages of 10, last page first, highest id first
        assertEquals(Arrays.asList("11-12服 2 [12, 11]", "1-10服 1 [10, 9, 8, 7, 6, 5, 4, 3, 2, 1]"), pages(1));
        // Only the first of the three requests below reached the server.
        assertEquals(1, requests("/game/servers").size());

        // within 300 s: from the cache, also after a new launch
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        // Nulling the manager acts like a new launch; the answer still comes from the stored list.
        field(GalvaFenServerManager.class, "mGalvaFenServerManager", (Object) null);
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        assertEquals(Arrays.asList(heard.get(0), heard.get(0), heard.get(0)), heard);
        assertTrue(requests("/game/servers").isEmpty());

        GalvaFenGameSDK.getInstance().logout();
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        // Index 4 is the first entry after the three list answers and one more. Without a login
        // the result is code 1000025.
        assertEquals("onServerListResult 1000025 请先登录 ", heard.get(4));
    }

    @Test
    public void serverListRules() throws Exception {
        startGame();
        // a white-listed user keeps the type-0 server; 21 servers leave a one-server tail "21服"
        JSONArray list = server.servers().getJSONArray("categories").getJSONObject(1).getJSONArray("list");
        // Eight servers, 13 to 20, are added. Together with the original 12 and the type-0 server
        // kept for a white-listed user, that makes 21 servers: pages of 10, 10 and 1, and the last
        // page is named after its count.
        for (int i = 13; i <= 20; i++) list.add(12, new JSONObject().fluentPut("serverid", i).fluentPut("servername", "s").fluentPut("type", 1));
        // whiteIP true is what keeps the type-0 server in the list.
        CoreInnerSDK.getInstance().setUserInfo("{\"openid\":\"o1\",\"sdkUserID\":\"1\",\"whiteIP\":true}");
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        await(() -> heard.size() == 1);
        assertEquals(Arrays.asList("21服 3 [999]", "11-20服 2 [20, 19, 18, 17, 16, 15, 14, 13, 12, 11]",
                "1-10服 1 [10, 9, 8, 7, 6, 5, 4, 3, 2, 1]"), pages(1));

        // the stored list expires after 300 s
        String key = "key：server：servers";
        JSONObject cached = JSON.parseObject(GalvaFenSharedPUtils.getString(game.get(), key, ""));
        // Drains the queue, so that only requests made in the loop are counted.
        requests("/game/servers");
        for (long age : new long[]{290, 310}) {
            // The cache is backdated by age seconds: 290 is under 300 and is served from the
            // cache, while 310 fetches again.
            cached.put("local_update_time", System.currentTimeMillis() / 1000 - age);
            GalvaFenSharedPUtils.putString(game.get(), key, cached.toJSONString());
            // The manager is reset each round so that it reads the backdated cache from
            // preferences.
            field(GalvaFenServerManager.class, "mGalvaFenServerManager", (Object) null);
            GalvaFenGameSDK.getInstance().requestAvailableServer();
            await(() -> heard.size() == (age == 290 ? 2 : 3));
            assertEquals(age == 290 ? 0 : 1, requests("/game/servers").size());
        }

        // a refused request reports 0
        field(GalvaFenServerManager.class, "mGalvaFenServerManager", (Object) null);
        GalvaFenSharedPUtils.remove(game.get(), key);
        // With the cache removed and app id 1, the server refuses, and the result is code 0 with
        // the server's message and null data.
        CoreInnerSDK.getInstance().getSdkParams().mustPut("key_appID", "1");
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        await(() -> heard.size() == 4);
        assertEquals("onServerListResult 0 unknown app_id 1 null", heard.get(3));
    }

    @Test
    public void userAuthUserTypeAndSupportedMethods() throws Exception {
        server.setCheckRealName(0);
        server.setRealNameCode(1000051);
        startGame();
        // the login's own check was answered (1000054) without asking the server
        assertTrue(requests("/user/real_name").isEmpty());
        // With the check switched on locally, getUserAuth asks the server and passes on its code,
        // 1000051.
        SDKSettingManager.getInstance().getVariableSetting().setCheckRealName(1);
        GalvaFenGameSDK.getInstance().getUserAuth();
        await(() -> heard.size() == 1);
        assertEquals("onUserAuthResult 1000051", heard.get(0));
        assertEquals(CoreInnerSDK.getInstance().getOpenId(), requests("/user/real_name").get(0).get("openid"));

        // A user on this white list is answered 1000054 synchronously, with no wait and no server
        // request.
        CoreInnerSDK.getInstance().setUserInfo("{\"openid\":\"o1\",\"sdkUserID\":\"1\",\"isFcmWhiteList\":1}");
        GalvaFenGameSDK.getInstance().getUserAuth();
        assertEquals("onUserAuthResult 1000054", heard.get(1));
        assertTrue(requests("/user/real_name").isEmpty());

        // user type: UN_LOGIN without a user, else the stored one unless guests are not checked
        ICoreSDK sdk = GalvaFenGameSDK.getInstance();
        // With no user info the type is UN_LOGIN; otherwise it is the stored type.
        CoreInnerSDK.getInstance().setUserInfo(null);
        assertEquals(UserType.UN_LOGIN, sdk.queryUserType());
        CoreInnerSDK.getInstance().setUserInfo("{\"openid\":\"o1\",\"sdkUserID\":\"1\",\"userType\":\"GUEST\"}");
        assertEquals(UserType.GUEST, sdk.queryUserType());
        SDKSettingManager.getInstance().getVariableSetting().setCheckGuest(0);
        // With the guest check off, a stored GUEST is reported as NORMAL.
        assertEquals(UserType.NORMAL, sdk.queryUserType());

        // true exactly for what the default user component overrides
        List<String> overridden = new ArrayList<>();
        // Collects the names of DefaultUserModel methods that match a GalvaFenUserAdapter method
        // by name and return type, and compares them with the three has* answers.
        for (Method m : DefaultUserModel.class.getDeclaredMethods()) {
            for (Method base : GalvaFenUserAdapter.class.getDeclaredMethods()) {
                if (m.getName().equals(base.getName()) && m.getReturnType() == base.getReturnType()) overridden.add(m.getName());
            }
        }
        assertEquals(Arrays.asList(overridden.contains("logout"), overridden.contains("switchLogin"),
                overridden.contains("showAccountCenter")), Arrays.asList(sdk.hasLogout(), sdk.hasSwitchLogin(), sdk.hasAccountCenter()));
        assertTrue(sdk.hasLogout() && sdk.hasSwitchLogin());
    }
}
