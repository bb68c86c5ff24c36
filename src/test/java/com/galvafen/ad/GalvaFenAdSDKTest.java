/*
 * Drives the ad SDK end to end on a fresh Robolectric activity: each test inits GalvaFenAdSDK,
 * passes it a GalvaFenAdShowCase built by showCase with a Recorder as listener, then pumps the
 * main looper through waitFor until the expected views, dialog or callbacks appear. Results are
 * checked three ways: the ordered listener calls in the Recorder, the views added under
 * android.R.id.content, and the ad statuses stored as data type "1010" records, read back by
 * adStatuses. setUp clears both SDK singletons first, so init state and params put by one test
 * never reach the next.
 */
package com.galvafen.ad;

import static com.galvafen.sdk.StartedGame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.ad.common.GalvaFenAdParams;
import com.galvafen.ad.common.GalvaFenAdShowCase;
import com.galvafen.ad.common.IRewardViewListener;
import com.galvafen.ad.csj.CsjAdParamParser;
import com.galvafen.ad.csj.CsjAdSDK;
import com.galvafen.ad.csj.CsjAdShowCase;
import com.galvafen.ad.utils.AdPluginUtils;
import com.galvafen.gamedata.storage.DataTypeLoader;
import com.galvafen.gamedata.storage.entity.StorageRecord;
import com.galvafen.sdk.StartedGame;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.stub.server.SdkServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad SDK over the CSJ plug-in and the stand-in ad network, as the game calls it on its activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GalvaFenAdSDKTest {

    /**
     * Built anew in setUp; its content view receives banners and splashes, and view() resolves
     * layout ids against its resources.
     */
    private Activity activity;

    /** Records what the game's listener is told, in order. */
    static class Recorder implements IRewardViewListener {
        /**
         * Tests compare this log against exact lists, so order and repeats matter; a test that
         * reuses a recorder clears it by hand.
         */
        final List<String> calls = new ArrayList<>();
        public void loadAdSuccess() { calls.add("loadAdSuccess"); }
        public void loadAdFinal() { calls.add("loadAdFinal"); }
        public void showAd() { calls.add("showAd"); }
        public void onClickClose() { calls.add("onClickClose"); }
        public void onClickAD() { calls.add("onClickAD"); }
        public void onRewardVerify() { calls.add("onRewardVerify"); }
        public void onVideoComplete() { calls.add("onVideoComplete"); }
    }

    @Before
    public void setUp() throws Exception {
        // Gets the SdkServer singleton before the SDK is reset or inited, so it exists by the time
        // any init runs.
        SdkServer.get();
        // Nulling mSDK and instance makes the next getInstance build new objects, so isInit starts
        // false and keys put into the params by other tests, such as phone_ad or video_ad, are
        // gone.
        field(GalvaFenAdSDK.class, "mSDK", (Object) null);
        field(ADSDK.class, "instance", (Object) null);
        // setup() takes the activity through create, start and resume, so its android.R.id.content
        // view exists for the tests to read.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only the ad key and listener vary; server "s1" and user "u1" are fixed, and adStatuses
     * asserts user_id "u1" on every event it returns.
     */
    private static GalvaFenAdShowCase showCase(String adKey, Recorder recorder) {
        GalvaFenAdShowCase showCase = new GalvaFenAdShowCase();
        showCase.setAdId(adKey);
        showCase.setServerId("s1");
        showCase.setUserId("u1");
        showCase.setAdListener(recorder);
        return showCase;
    }

    /** Runs the main looper (its clock moved on by ms) until the condition holds, letting Glide's threads work. */
    private static void waitFor(long ms, Condition condition) throws InterruptedException {
        // The fake clock jumps by ms first, so delayed posts such as a video's end fire; the loop
        // then polls up to 500 times with 20 ms real sleeps, about 10 s, idling the looper after
        // each sleep so work posted from other threads runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reached after the polling budget ends, so a condition that never holds fails here with
        // this message.
        assertTrue("condition not met", condition.holds());
    }

    interface Condition {
        boolean holds();
    }

    /** The ad statuses posted to the game data for the show id, in order. */
    private static List<String> adStatuses(String showId) {
        List<String> statuses = new ArrayList<>();
        // decorateHolder wraps a new DataTypeLoader with the shared database; the show_id filter
        // keeps only this show's events when several shows in one test posted records.
        DataTypeLoader loader = SQLiteDatabaseHolder.getInstance().decorateHolder(new DataTypeLoader());
        for (StorageRecord record : loader.queryByDataTypes("1010")) {
            JSONObject event = JSONObject.parseObject(record.getData());
            if (showId.equals(event.getString("show_id"))) {
                assertEquals("u1", event.getString("user_id"));
                statuses.add(event.getString("ad_status"));
            }
        }
        return statuses;
    }

    private View view(View root, String id) {
        // Ids are looked up by name through GalvaFenResourceUtils; findViewById gives null when
        // the id is not under root.
        return root.findViewById(GalvaFenResourceUtils.getId(activity, id));
    }

    @Test
    public void refusesCallsOffTheMainThreadAndBeforeInit() throws Exception {
        Recorder recorder = new Recorder();
        GalvaFenAdShowCase early = showCase("banner_ad", recorder);
        // A load before init must be ignored: it assigns no show id and calls no listener method.
        GalvaFenAdSDK.getInstance().loadBannerAd(early);
        // Init from a worker thread must be refused, so isInit stays false after the thread joins.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GalvaFenAdSDK.getInstance().init(activity);
            }
        });
        thread.start();
        thread.join();
        // Idling runs anything the refused calls posted, so the following asserts see their full
        // effect, which must be none.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ADSDK.getInstance().isInit());
        assertNull(early.getShowId());
        assertTrue(recorder.calls.isEmpty());

        GalvaFenAdSDK.getInstance().init(activity);
        assertTrue(ADSDK.getInstance().isInit());
        // one show case given twice: each call maps its key and posts under a show id of its own, once
        GalvaFenAdShowCase reused = showCase("banner_ad", recorder);
        GalvaFenAdSDK.getInstance().loadBannerAd(reused);
        String firstShowId = reused.getShowId();
        GalvaFenAdSDK.getInstance().loadBannerAd(reused);
        assertNotEquals(firstShowId, reused.getShowId());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Two loads of the same show case give two banners, both under content.
        waitFor(0, () -> content.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("广告 945000004", ((TextView) view(content.getChildAt(i), "tv_native_ad_title")).getText().toString());
        }
        // Each show id carries exactly Expose then SHOW, so the second load neither reused the
        // first id nor posted twice under it.
        assertEquals(Arrays.asList("Expose", "SHOW"), adStatuses(firstShowId));
        assertEquals(Arrays.asList("Expose", "SHOW"), adStatuses(reused.getShowId()));
        // Loading leaves the ad key and listener as given: the key is mapped to a code id without
        // overwriting adId.
        assertEquals("banner_ad", reused.getAdId());
        assertSame(recorder, reused.getAdListener());
        // an ad key the params lack maps to no code id: the ad network refuses the load
        GalvaFenAdShowCase unknown = showCase("no_such_ad", recorder);
        // Idling before the clear drains callbacks left from the banner loads, so the recorder
        // then holds only the splash's calls.
        shadowOf(Looper.getMainLooper()).idle();
        recorder.calls.clear();
        GalvaFenAdSDK.getInstance().showSplashAD(unknown);
        waitFor(0, () -> recorder.calls.contains("loadAdFinal"));
        assertEquals("no_such_ad", unknown.getAdId());
        // Exactly one loadAdFinal and no loadAdSuccess: the failed load reports once.
        assertEquals(Arrays.asList("loadAdFinal"), recorder.calls);
    }

    @Test
    public void parsesAdParamsAndPlugin() {
        // get(key, default) gives the default for an absent key, and the config key itself is not
        // readable as a param (null).
        GalvaFenAdParams params = AdPluginUtils.loadParams(activity);
        assertEquals("5001121", params.getAdAppId());
        assertEquals("945000001", params.get("reward_video_ad", ""));
        assertEquals("10086", params.get("key_appID", ""));
        assertNull(params.get("galvafen_ad_config"));
        assertEquals("-", params.get("missing", "-"));
        assertTrue(AdPluginUtils.loadPlugin(activity) instanceof CsjAdSDK);

        GalvaFenAdShowCase showCase = showCase("945000001", new Recorder());
        // The adId here is already a code id and is passed through; in portrait the defaults come
        // out as 1080 by 1920, one ad, orientation 1.
        CsjAdShowCase csj = AdPluginUtils.generateAdParams(CsjAdSDK.class, params, showCase);
        assertEquals("945000001", csj.getCodeId());
        assertEquals(Arrays.asList(1080, 1920, 1, 1), Arrays.asList(csj.getImageAcceptedWidth(),
                csj.getImageAcceptedHeight(), csj.getAdCount(), csj.getOrientation()));
        assertEquals("金币", csj.getRewardName());
        assertEquals("u1", csj.getUserId());
        // Landscape swaps the size to 1920 by 1080 and sets orientation 2, and an ad_count put
        // into the params raises the count from 1 to 3.
        params.setIsLand(true);
        params.put("ad_count", 3);
        csj = new CsjAdParamParser().parser(params, showCase);
        assertEquals(Arrays.asList(1920, 1080, 3, 2), Arrays.asList(csj.getImageAcceptedWidth(),
                csj.getImageAcceptedHeight(), csj.getAdCount(), csj.getOrientation()));
    }

    @Test
    public void bannerShowsTheAdAndDislikeRemovesIt() throws Exception {
        GalvaFenAdSDK.getInstance().init(activity);
        Recorder recorder = new Recorder();
        GalvaFenAdShowCase showCase = showCase("banner_ad", recorder);
        GalvaFenAdSDK.getInstance().loadBannerAd(showCase);
        ViewGroup content = activity.findViewById(android.R.id.content);
        waitFor(0, () -> content.getChildCount() == 1);
        // The banner is the only child of content, so index 0 is it.
        View banner = content.getChildAt(0);
        assertEquals("广告 945000004", ((TextView) view(banner, "tv_native_ad_title")).getText().toString());
        assertEquals("广告位 945000004 的第 1 条广告", ((TextView) view(banner, "tv_native_ad_desc")).getText().toString());
        Button creative = (Button) view(banner, "btn_native_creative");
        assertEquals(View.VISIBLE, creative.getVisibility());
        assertEquals("开始下载", creative.getText().toString());

        // The click on the banner root reports onClickAD and CLICK; the dislike icon then removes
        // the banner and reports onClickClose and CLOSE, giving the four-step lists below.
        banner.performClick();
        view(banner, "img_native_dislike").performClick();
        assertEquals(0, content.getChildCount());
        assertEquals(Arrays.asList("loadAdSuccess", "showAd", "onClickAD", "onClickClose"), recorder.calls);
        assertEquals(Arrays.asList("Expose", "SHOW", "CLICK", "CLOSE"), adStatuses(showCase.getShowId()));
    }

    @Test
    public void creativeButtonTextFollowsTheInteractionTypeAndTheDownload() throws Exception {
        GalvaFenAdSDK.getInstance().init(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // phone_ad is absent from the shipped params, so it is mapped to a code id here for its
        // load to succeed.
        ADSDK.getInstance().getAdParams().put("phone_ad", "945000005");
        // Each row pairs an ad key with the creative button text expected for it; null means the
        // button must be GONE.
        String[][] types = {{"interaction_ad", "查看详情"}, {"phone_ad", "立即拨打"}, {"reward_video_ad", null}};
        for (String[] type : types) {
            GalvaFenAdSDK.getInstance().loadBannerAd(showCase(type[0], new Recorder()));
            waitFor(0, () -> content.getChildCount() == 1);
            Button creative = (Button) view(content.getChildAt(0), "btn_native_creative");
            assertEquals(type[1] == null ? View.GONE : View.VISIBLE, creative.getVisibility());
            if (type[1] != null) assertEquals(type[1], creative.getText().toString());
            // Clearing content lets the next iteration's wait for one child see only its own
            // banner.
            content.removeAllViews();
        }

        // download ad: a click starts (size not known yet), pauses, resumes; thirds arrive per tick
        GalvaFenAdSDK.getInstance().loadBannerAd(showCase("banner_ad", new Recorder()));
        waitFor(0, () -> content.getChildCount() == 1);
        Button creative = (Button) view(content.getChildAt(0), "btn_native_creative");
        // an unpaused Choreographer moves the clock 15 ms a frame (idleFor(0) once ran past the 500 ms tick): only the steps move it
        ShadowChoreographer.setPaused(true);
        List<String> texts = new ArrayList<>();
        // Traced in order: a click starts at 0, a click pauses at 0, a click resumes and a 500 ms
        // tick adds a third (33), a click pauses at 33, a click resumes and a tick gives 66, a
        // tick with no click finishes with the install text, and a last click gives the open text.
        long[][] steps = {{1, 0}, {1, 0}, {1, 500}, {1, 0}, {1, 500}, {0, 500}, {1, 0}}; // click?, then ms
        for (long[] step : steps) {
            if (step[0] == 1) creative.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step[1]));
            texts.add(creative.getText().toString());
        }
        assertEquals(Arrays.asList("下载中 percent: 0", "下载暂停 percent: 0", "下载中 percent: 33",
                "下载暂停 percent: 33", "下载中 percent: 66", "点击安装", "点击打开"), texts);
    }

    @Test
    public void interactionDialogShowsOnceTheImageLoadedAndEachActionDismissesIt() throws Exception {
        GalvaFenAdSDK.getInstance().init(activity);
        String[][] actions = {{"native_insert_close_icon_img", "CLOSE"}, {"native_insert_dislike_text", "CLOSE"},
                {"native_insert_ad_img", "CLICK"}};
        for (String[] action : actions) {
            // Resetting drops the previous iteration's dismissed dialog, so the wait below can
            // only be met by this show's dialog.
            ShadowDialog.reset();
            GalvaFenAdShowCase showCase = showCase("interaction_ad", new Recorder());
            GalvaFenAdSDK.getInstance().showInteractionAd(showCase);
            waitFor(0, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog is only shown after the image has its drawable.
            assertNotNull(((android.widget.ImageView) dialog.findViewById(
                    GalvaFenResourceUtils.getId(activity, "native_insert_ad_img"))).getDrawable());
            dialog.findViewById(GalvaFenResourceUtils.getId(activity, action[0])).performClick();
            assertFalse(dialog.isShowing());
            // Interaction ads post SHOW then the action's status, with no Expose step as banners
            // have.
            assertEquals(Arrays.asList("SHOW", action[1]), adStatuses(showCase.getShowId()));
        }
        // a video creative has no image to show: the load fails and no dialog comes up
        ShadowDialog.reset();
        // This key is added to the params so it maps to a code id; its load still has to end in a
        // single loadAdFinal with no dialog.
        ADSDK.getInstance().getAdParams().put("video_ad", "v945000002");
        Recorder video = new Recorder();
        GalvaFenAdSDK.getInstance().showInteractionAd(showCase("video_ad", video));
        // Waits for any callback, since a failed load reports just one.
        waitFor(0, () -> !video.calls.isEmpty());
        assertEquals(Arrays.asList("loadAdFinal"), video.calls);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardVideoPlaysToTheEndAndLoadErrorsAreReported() throws Exception {
        GalvaFenAdSDK.getInstance().init(activity);
        Recorder recorder = new Recorder();
        GalvaFenAdShowCase showCase = showCase("reward_video_ad", recorder);
        GalvaFenAdSDK.getInstance().showRewardVideoAdA(showCase);
        // Moving the clock 15000 ms lets the video play to its end; the listener then hears
        // complete, reward and close, and the statuses carry no CLICK.
        waitFor(15000, () -> recorder.calls.contains("onClickClose"));
        assertEquals(Arrays.asList("loadAdSuccess", "showAd", "onVideoComplete", "onRewardVerify", "onClickClose"),
                recorder.calls);
        assertEquals(Arrays.asList("Expose", "SHOW", "CLOSE"), adStatuses(showCase.getShowId()));

        Recorder failed = new Recorder();
        // An unmapped key makes the reward load fail with loadAdFinal only.
        GalvaFenAdSDK.getInstance().showRewardVideoAdA(showCase("no_such_ad", failed));
        waitFor(0, () -> !failed.calls.isEmpty());
        assertEquals(Arrays.asList("loadAdFinal"), failed.calls);
    }

    @Test
    public void splashReplacesTheContentAndSkipOrTimeOverCloses() throws Exception {
        GalvaFenAdSDK.getInstance().init(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        Recorder skipped = new Recorder();
        GalvaFenAdSDK.getInstance().showSplashAD(showCase("splash_ad", skipped));
        waitFor(0, () -> skipped.calls.contains("showAd"));
        View splash = content.getChildAt(0);
        // The splash replaces content's first child; its content description carries the splash
        // code id.
        assertEquals("splash 887000001", splash.getContentDescription());
        ((ViewGroup) splash).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(Arrays.asList("loadAdSuccess", "showAd", "onClickClose"), skipped.calls);

        Recorder timedOut = new Recorder();
        GalvaFenAdShowCase showCase = showCase("splash_ad", timedOut);
        GalvaFenAdSDK.getInstance().showSplashAD(showCase);
        waitFor(0, () -> timedOut.calls.contains("showAd"));
        // After 4900 ms only loadAdSuccess and showAd are in; the close comes when another 100 ms
        // brings the total to 5000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(2, timedOut.calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("loadAdSuccess", "showAd", "onClickClose"), timedOut.calls);
        assertEquals(Arrays.asList("Expose", "SHOW", "CLOSE"), adStatuses(showCase.getShowId()));
    }

    @Test
    public void gameRewardVideoReachesTheScript() throws Exception {
        // evaluated is a static log of script calls, so it is cleared before the game starts.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // setup() runs the game activity's start, which inits the SDK itself.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.showRewardVideo("s1", "u1");
        waitFor(15000, () -> Cocos2dxJavascriptJavaBridge.evaluated.contains("ADManager.adFail()"));
        // Through the game entry, a reward video played to its end reaches the script as exactly
        // these two calls, in this order.
        assertEquals(Arrays.asList("ADManager.adSuccess()", "ADManager.adFail()"), Cocos2dxJavascriptJavaBridge.evaluated);

        // With the reward key removed the load fails, and only loadFail reaches the script.
        ADSDK.getInstance().getAdParams().remove("reward_video_ad");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        AppActivity.showRewardVideo("s1", "u1");
        waitFor(0, () -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        assertEquals(Arrays.asList("ADManager.loadFail()"), Cocos2dxJavascriptJavaBridge.evaluated);
        // Ends the game activity started above.
        StartedGame.endGame(game);
    }
}
