package com.galvafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galvafen.sdk.common.utils.ApkInstallStateUtils;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.utils.RatioCalc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/**
 * Rules that pay, login and withdrawal rest on: web-pay switching, install status, money text.
 */
@RunWith(RobolectricTestRunner.class)
public class PayInstallMoneyRulesTest {

    @Test
    public void needSwitchFollowsTheLastExtensionThatSaysSo() throws Exception {
        // This class does not extend StartedGame, so it drops the RatioCalc singleton itself to
        // start with no stored state.
        StartedGame.field(RatioCalc.class, "_INSTANCE", (Object) null);
        RatioCalc calc = RatioCalc.getInstance();
        // null means no switch and changes nothing.
        assertFalse(calc.needSwitch(null));
        assertTrue(calc.needSwitch("{\"pm\":1,\"url\":\"/web/pay\"}"));
        // an empty extension keeps the state, an empty url the url; pm other than 1 or none: no switch
        assertTrue(calc.needSwitch("") && calc.needSwitch("{\"pm\":\"1\",\"url\":\"\"}"));
        // An empty url keeps the url stored before it.
        assertEquals("/web/pay", calc.getWebPayUrl());
        // pm 2 still stores its url, shown by the next line.
        assertFalse(calc.needSwitch("{\"pm\":2,\"url\":\"/other\"}") || calc.needSwitch("{\"cipher\":\"c\"}"));
        assertEquals("/other", calc.getWebPayUrl());
        // an extension that is no JSON object
        assertThrows(IllegalArgumentException.class, () -> calc.needSwitch("pm=1"));
    }

    @Test
    public void installStatusFollowsVersionCodeAndPackageId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String key = "galvafen:apk:server:status";
        // NEW 1, COVER 2, UPGRADE 3, DEFAULT 0
        int[] status = new int[6];
        // The first call stores the record and says NEW; the same call again says DEFAULT. After
        // versionCode 7, UPGRADE once, then DEFAULT.
        status[0] = ApkInstallStateUtils.getInstallStatusByKey(key, activity);
        status[1] = ApkInstallStateUtils.getInstallStatusByKey(key, activity);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 7;
        status[2] = ApkInstallStateUtils.getInstallStatusByKey(key, activity);
        status[3] = ApkInstallStateUtils.getInstallStatusByKey(key, activity);
        // stored from another package id (the channel's second field is 3 here) with a lower version
        GalvaFenSharedPUtils.putString(activity, key, "{\"ver_code\":6,\"pid\":9}");
        // A record from package id 9 with a lower version gives COVER.
        status[4] = ApkInstallStateUtils.getInstallStatusByKey(key, activity);
        GalvaFenSharedPUtils.putString(activity, key, "{\"ver_code\":7,\"pid\":9}");
        status[5] = ApkInstallStateUtils.getInstallStatusByKey(key, activity);
        assertEquals("[1, 0, 3, 0, 2, 0]", Arrays.toString(status));
        // After a DEFAULT answer, the stored record is left as it was written.
        assertEquals("{\"ver_code\":7,\"pid\":9}", GalvaFenSharedPUtils.getString(activity, key, ""));
        // a channel with no package id field counts as package id 1
        Map<String, String> config = DeviceUtils.App.AssetPropConfig.get(activity);
        // The asset config map is shared and changed in place, so the old channel is put back in
        // finally for the rest of the run.
        String channel = config.put("galvafen_channel", "1001");
        try {
            assertEquals(1, ApkInstallStateUtils.getInstallStatusByKey("galvafen:apk:other", activity));
            assertTrue(GalvaFenSharedPUtils.getString(activity, "galvafen:apk:other", "").contains("\"pid\":1"));
        } finally {
            config.put("galvafen_channel", channel);
        }
    }

    @Test
    public void withdrawMoneyText() {
        // the balance with two decimals; the typed amount as a float, 0 when it is no number
        assertEquals(Arrays.asList("3.00", "0.10", "3.46", "1234.50"), Arrays.asList(DataFormatUtils.formatYuan(3),
                DataFormatUtils.formatYuan(0.1), DataFormatUtils.formatYuan(3.456), DataFormatUtils.formatYuan(1234.5)));
        assertEquals(Arrays.asList(12.5f, 0f, 0f), Arrays.asList(DataFormatUtils.obj2Basis("12.5", 0f),
                DataFormatUtils.obj2Basis("", 0f), DataFormatUtils.obj2Basis("1元", 0f)));
        // fen to yuan, and yuan to two decimals, cut toward zero
        assertEquals(Arrays.asList("123.45", "1.99", "0.00", "0.29"), Arrays.asList(DataFormatUtils.fen2Yuan(12345),
                DataFormatUtils.fen2Yuan(199.9), DataFormatUtils.fen2Yuan(0), DataFormatUtils.fen2Yuan(29)));
        // Yuan are cut to two decimals, not rounded: 12.349 gives 12.34, 199.9 fen gives 1.99, and
        // text that is no number gives the default.
        assertEquals(Arrays.asList(12.34f, 1f, 0.29f), Arrays.asList(DataFormatUtils.formatYuan("12.349", 0f),
                DataFormatUtils.formatYuan("x", 1f), DataFormatUtils.formatYuan(0.29f, 0f)));
    }
}
