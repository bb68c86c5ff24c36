/*
 * Opens the plugin config XML from the app assets and reads the name attribute of the first bq
 * element inside the first bqs element. It then instantiates that class by reflection and returns
 * it as an IBQPlugin. A missing section yields null rather than an error.
 */
package com.galvafen.bq.utils;

import android.app.Activity;

import com.galvafen.bq.common.IBQPlugin;
import com.galvafen.sdk.common.utils.IOUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.ReflexUtils;
import com.galvafen.sdk.common.utils.StringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Creates the tracking plugin named by the first {@code <bqs><bq name=…/>} of xy_plugin_config.xml.
 */
public class BqPluginUtils {
    private static final String XY_PLUGIN_CONFIG_NAME = "xy_plugin_config.xml";

    /**
     * 未配置插件或加载失败时返回 null
     */
    public static IBQPlugin loadPlugin(Activity activity) {
        // Any failure is logged and becomes null: a missing asset, malformed XML, an unknown class
        // or a class that is not an IBQPlugin.
        try {
            String name = loadPluginNameByXml(activity);
            // A bq element with no name attribute gives an empty string from getAttribute; a
            // missing bqs or bq gives null. Either way, no plugin is created.
            if (StringUtils.isEmpty(name)) {
                LogUtils.i("no bq plugin configured");
                return null;
            }
            return (IBQPlugin) ReflexUtils.newInstance(name);
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    private static String loadPluginNameByXml(Activity activity) throws Exception {
        InputStream in = activity.getAssets().open(XY_PLUGIN_CONFIG_NAME);
        try {
            NodeList bqs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("bqs");
            // getElementsByTagName searches all descendants, so a bq nested deeper inside the
            // first bqs still counts.
            NodeList bq = bqs.getLength() == 0 ? null : ((Element) bqs.item(0)).getElementsByTagName("bq");
            return bq == null || bq.getLength() == 0 ? null : ((Element) bq.item(0)).getAttribute("name");
        } finally {
            // Closes the asset stream whether parsing succeeds or throws.
            IOUtils.close(in);
        }
    }
}
