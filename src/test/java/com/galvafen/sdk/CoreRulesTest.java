/*
 * Pins down small rules of the core SDK, one per test, without starting a game: init counting and
 * callback choice in SdkCallbackRouter, ordering in AlphaManager projects, GalvaFenSDKParams put
 * versus mustPut, ReflexUtils argument matching and the sign built by SignUtils. The router's
 * static instance is nulled before each router case so counts from a previous case do not carry
 * over. The helpers field, await and recorder are shared from StartedGame.
 */
package com.galvafen.sdk;

import static com.galvafen.sdk.StartedGame.await;
import static com.galvafen.sdk.StartedGame.field;
import static com.galvafen.sdk.StartedGame.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.SdkCallbackRouter;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.task.AlphaManager;
import com.galvafen.sdk.common.task.Project;
import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.common.utils.ReflexUtils;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.param.BaseRequestParam;
import com.galvafen.stub.server.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules the core SDK rests on: init counting in the router, task ordering, params put versus
 * mustPut, reflective argument matching and the sign's order.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void routerAnswersInitOnceBothPartsReported() throws Exception {
        // Init is answered only after two parts: 100001 twice gives result 1, one 100001 and one
        // 100002 give result 0, and 100002 twice reports nothing.
        assertEquals(Collections.singletonList("onInitResult 1 init success"), initResults(100001, 100001));
        assertEquals(Collections.singletonList("onInitResult 0 init final"), initResults(100001, 100002));
        assertEquals(Collections.emptyList(), initResults(100002, 100002));

        field(SdkCallbackRouter.class, "instance", (Object) null);
        // Dispatching before any callback is set throws NullPointerException.
        try {
            SdkCallbackRouter.getInstance().dispatchResult(100001, "no callback yet");
            fail();
        } catch (NullPointerException expected) {
        }
        List<String> first = new ArrayList<>();
        // setCallback returns the router, so calls chain; of the two callbacks set, the first is
        // the one that receives the dispatch.
        SdkCallbackRouter.getInstance().setCallback(recorder(first, null))
                .setCallback(recorder(new ArrayList<>(), null)).dispatchResult(-1, "");
        // Code -1 reaches the callback as onExitResult with result 1.
        assertEquals(Collections.singletonList("onExitResult 1"), first);
    }

    private static List<String> initResults(int... codes) throws Exception {
        field(SdkCallbackRouter.class, "instance", (Object) null);
        List<String> got = new ArrayList<>();
        SdkCallbackRouter.getInstance().setCallback(recorder(got, null));
        for (int code : codes) SdkCallbackRouter.getInstance().dispatchResult(code, "");
        return got;
    }

    @Test
    public void taskRunsAfterAllItComesAfter() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        // slow sleeps 200 ms and is not on the main flag while quick runs with it, so quick
        // finishes first inside the first project.
        Task slow = new Step("slow", false, ran, 200);
        Project first = new Project.Builder().add(slow).add(new Step("quick", true, ran, 0)).create();
        Task next = new Step("next", true, ran, 0);
        // next waits for the whole first project and last waits for next; the project's finish
        // listener then adds done, which must come after all four steps.
        Project all = new Project.Builder()
                .add(first)
                .add(next)
                    .after(first)
                .add(new Step("last", false, ran, 0))
                    .after(next)
                .create();
        all.addOnTaskFinishListener(task -> ran.add("done"));
        AlphaManager.getInstance(RuntimeEnvironment.getApplication()).addProject(all);
        AlphaManager.getInstance(RuntimeEnvironment.getApplication()).start();
        await(() -> ran.contains("done"));
        assertEquals(Arrays.asList("quick", "slow", "next", "last", "done"), ran);
    }

    @Test
    public void putKeepsTheFirstValueMustPutOverwrites() {
        GalvaFenSDKParams params = CoreInnerSDK.getInstance().getSdkParams();
        // put keeps the first value for a key and skips null values; mustPut replaces the stored
        // value.
        params.put("k", "first");
        params.put("k", "second");
        params.put("n", null);
        assertEquals("first", params.getString("k"));
        assertFalse(params.contains("n"));
        params.mustPut("k", "third");
        assertEquals("third", params.getString("k"));
        // the developer config loaded by the application wins over the game's config
        GalvaFenGameConfig config = new GalvaFenGameConfig();
        config.setAppId("999");
        params.addParams(config);
        assertEquals("10086", params.getString("key_appID"));
    }

    @Test
    public void reflexMatchesBoxedArgumentsToParameters() throws Exception {
        Target t = new Target();
        // Boxed Integer and Boolean arguments match int and boolean parameters and null matches
        // the String one; null for a primitive, a Long for int, or too few arguments find no
        // method.
        assertEquals("x3", ReflexUtils.invokeMethod(t, "pair", "x", 3));
        assertEquals("xtrue", ReflexUtils.invokeMethod(t, "pair", "x", true));
        assertEquals("null3", ReflexUtils.invokeMethod(t, "pair", null, 3));
        for (Object[] args : new Object[][]{{"x", null}, {"x", 3L}, {"x"}}) {
            try {
                ReflexUtils.invokeMethod(t, "pair", args);
                fail(Arrays.toString(args));
            } catch (NoSuchMethodException expected) {
            }
        }
    }

    @Test
    public void signFollowsTheMapOrderWithoutTheOldSign() {
        String key = CoreInnerSDK.getInstance().getAppKey();
        // BaseRequestParam iterates keys sorted, as the expected a=1&b=2 shows, while
        // LinkedHashMap keeps put order; the signed string follows whichever order the map
        // iterates.
        Map<String, String> sorted = new BaseRequestParam<>();
        Map<String, String> asPut = new LinkedHashMap<>();
        for (Map<String, String> m : Arrays.asList(sorted, asPut)) {
            m.put("b", "2");
            m.put("a", "1");
            // The old sign entry is left out of the signed string and replaced by the new sign.
            m.put("sign", "old");
            SignUtils.sign(m);
        }
        assertEquals(MD5.md5("a=1&b=2" + key), sorted.get("sign"));
        assertEquals(MD5.md5("b=2&a=1" + key), asPut.get("sign"));
        // RequestParams on the server side computes the same sign for the sorted map.
        assertEquals(RequestParams.sign(sorted, key), sorted.get("sign"));
    }

    /**
     * Two pair overloads that differ only in the primitive type of the second parameter, for the
     * matching test.
     */
    public static class Target {
        public String pair(String s, int n) {
            return s + n;
        }

        public String pair(String s, boolean b) {
            return s + b;
        }
    }

    /**
     * A task that sleeps for its delay and then records its name; onMain is passed to Task
     * unchanged.
     */
    static class Step extends Task {
        private final List<String> ran;
        private final long millis;

        Step(String name, boolean onMain, List<String> ran, long millis) {
            super(name, onMain);
            this.ran = ran;
            this.millis = millis;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the name is still recorded afterwards.
                Thread.currentThread().interrupt();
            }
            ran.add(getName());
        }
    }
}
