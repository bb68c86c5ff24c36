/*
 * Decides report sampling and payment routing from SDK parameters and a JSON extension string.
 * needReport draws a number from 1 to 100 and compares it with a percentage. needSwitch parses the
 * extension for a payment-mode flag and a web pay URL, and both results persist in the shared
 * instance for later calls.
 */
package com.galvafen.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.LogUtils;

public class RatioCalc {
    public static final String RegisterRatio = "RegisterRatio";
    public static final String PayRatio = "PayRatio";

    private static RatioCalc _INSTANCE = null;
    private String strWebPayUrl = "";
    private boolean bNeedSwitch = false;

    public static synchronized RatioCalc getInstance() {
        if (_INSTANCE == null) {
            synchronized (Object.class) {
                if (_INSTANCE == null) {
                    _INSTANCE = new RatioCalc();
                }
            }
        }
        return _INSTANCE;
    }

    private String getPropertiesValue(String key) {
        return CoreInnerSDK.getInstance().getSdkParams().getString(key);
    }

    private int getRandom() {
        // Math.random() lies in [0,1), so the number runs from 1 to 100 inclusive; for example,
        // 0.994 gives 100 and 0.0 gives 1.
        int number = (int) (Math.random() * 100 + 1);
        LogUtils.d("random:" + number);
        return number;
    }

    /**
     * Both ratio getters return the raw parameter string for the given key, without parsing it.
     */
    public String getPayRatio(String key) {
        return getPropertiesValue(key);
    }

    public String getRegRatio(String key) {
        return getPropertiesValue(key);
    }

    public String getWebPayUrl() {
        return strWebPayUrl;
    }

    public boolean needReport(int ratio) {
        int random = getRandom();
        // Reports when random is at most ratio, so ratio acts as a percentage: 30 reports about 30
        // calls in 100, 0 never reports, and 100 or more always reports.
        boolean needReport = random <= ratio;
        LogUtils.d("ratio：" + ratio + ", needReport：" + needReport);
        return needReport;
    }

    public boolean needSwitch(String extension) {
        try {
            // A null or empty extension skips parsing and returns whatever flag the previous call
            // left.
            if (!"".equals(extension) && extension != null) {
                JSONObject extJson = JSON.parseObject(extension);
                // True only when pm is present and equals 1.
                bNeedSwitch = extJson.containsKey("pm") &&
                        extJson.getIntValue("pm") == 1;
                // A missing or empty url keeps the URL stored by an earlier call.
                if (extJson.containsKey("url") && !"".equals(extJson.getString("url"))) {
                    strWebPayUrl = extJson.getString("url");
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // Any parse failure, such as an extension that is not valid JSON, is rethrown as
            // IllegalArgumentException carrying the bad value.
            throw new IllegalArgumentException("Pay param [setExtension] format error! It's should be a json string, But now# “" + extension + "”");
        }

        return bNeedSwitch;
    }
}
