// Stand-in for the CSJ (Pangle) ad network SDK's entry point. There is no ad network here: init
// keeps the config, and the ads TTAdNative delivers are built from each request, their images
// hosted by the game's SDK server (DOMAIN_SDK_IMG of the app's developer config).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.io.InputStreamReader;
import java.util.Properties;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    static TTAdConfig config;
    static String imageHost = "";

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Properties properties = new Properties();
        try {
            properties.load(new InputStreamReader(context.getAssets().open("xy_developer_config.properties"), "utf-8"));
        } catch (Exception ignored) {
        }
        imageHost = properties.getProperty("DOMAIN_SDK_IMG", "");
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
