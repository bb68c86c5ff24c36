/*
 * Holds one plugin's settings as a string-keyed map, with a landscape flag kept outside the map.
 * Copying or iterating the entries therefore leaves the orientation behind.
 */
package com.galvafen.ad.common;

import java.util.HashMap;

/**
 * 广告参数：开发者配置里的键值（JSON值已平铺合并）以及当前屏幕方向。
 */
public class GalvaFenAdParams extends HashMap<String, Object> {

    private static final String KEY_AD_APP_ID = "ad_app_id";

    private boolean isLand;

    /**
     * 取参数的文本值，没有时返回默认值
     */
    public String get(String key, String defaultValue) {
        Object value = get(key);
        // Non-string values are turned into text with String.valueOf; for example, a stored 720
        // comes back as "720".
        return value == null ? defaultValue : String.valueOf(value);
    }

    public String getAdAppId() {
        // Gives an empty string when ad_app_id is absent.
        return get(KEY_AD_APP_ID, "");
    }

    public boolean isLand() {
        return isLand;
    }

    public void setIsLand(boolean isLand) {
        this.isLand = isLand;
    }
}
