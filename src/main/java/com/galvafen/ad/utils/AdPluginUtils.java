/*
 * Builds ad settings and the ad plugin for an activity from assets. loadParams turns the developer
 * properties file into a GalvaFenAdParams map and adds the screen orientation. loadPlugin reads a
 * plugin class name from an XML asset and creates that class by reflection. generateAdParams finds
 * a parser class in a subclass's generic superclass and lets it turn the shared params and a show
 * case into plugin-specific params. Every failure is logged and gives back null, so callers must
 * check the result.
 */
package com.galvafen.ad.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvafen.ad.common.IAdParamParser;
import com.galvafen.ad.common.IAdPlugin;
import com.galvafen.ad.common.GalvaFenAdParams;
import com.galvafen.ad.common.GalvaFenAdShowCase;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.ReflexUtils;
import com.galvafen.sdk.common.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AdPluginUtils {
    /**
     * Asset read by loadPluginNameByXml; it must contain an ads element holding at least one ad
     * element.
     */
    private static final String XY_PLUGIN_CONFIG_NAME = "xy_plugin_config.xml";


    /**
     * 加载开发者配置文件参数
     */
    public static GalvaFenAdParams loadParams(Activity activity) {
        GalvaFenAdParams adParams = new GalvaFenAdParams();
        // Entries whose value parses as a JSON object are flattened: key "a" with value {"x":"1"}
        // adds x=1 and drops "a". Any other value is stored under its own key. Later entries
        // overwrite earlier keys that have the same name.
        Map<String, String> assetPropConfig = DeviceUtils.App.getAssetPropConfig(activity, "xy_developer_config.properties");
        for (Map.Entry<String, String> configEntry : assetPropConfig.entrySet()) {
            String key = configEntry.getKey();
            String value = configEntry.getValue();
            if (StringUtils.isEmpty(value, key)) {
                continue;
            }
            Map adConfig = null;
            try {
                // A parse failure is swallowed on purpose, which leaves adConfig null so the raw
                // string is stored instead.
                adConfig = JSON.parseObject(value, Map.class);
            } catch (Exception ignored) {
            }

            if (adConfig == null) {
                adParams.put(key, value);
            } else {
                adParams.putAll(adConfig);
            }
        }

        // Orientation is sampled once, when the params are built, so a later rotation is not
        // reflected in them.
        adParams.setIsLand(DeviceUtils.App.isLandscape(activity));

        return adParams;
    }


    /**
     * Returns null if the asset is missing, the XML is malformed or the class cannot be created;
     * the exception is logged rather than rethrown.
     */
    public static IAdPlugin loadPlugin(Context context) {
        IAdPlugin adPlugin = null;
        try {
            adPlugin = (IAdPlugin) ReflexUtils.newInstance(loadPluginNameByXml(context));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
        }

        return adPlugin;
    }

    /**
     * Only the first ad element under the first ads element is used. If either element is missing,
     * item(0) is null and the resulting exception reaches loadPlugin. A missing name attribute
     * yields an empty string, per the DOM contract.
     */
    private static String loadPluginNameByXml(Context context) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document;
        // try-with-resources closes the asset stream before the parsed tree is walked.
        try (InputStream in = context.getAssets().open(XY_PLUGIN_CONFIG_NAME)) {
            document = db.parse(in);
        }
        Element configElement = (Element) document.getElementsByTagName("ads").item(0);
        Element adElement = (Element) configElement.getElementsByTagName("ad").item(0);
        return adElement.getAttribute("name");
    }

    /**
     * clazz must directly extend a parameterized type whose second type argument is a concrete
     * IAdParamParser class. For example, Foo extends Base<A, P> causes P to be instantiated and
     * its parser result returned. A non-generic superclass or a single type argument throws, which
     * is logged, and null is returned.
     */
    public static <T> T generateAdParams(Class clazz, GalvaFenAdParams adParams, GalvaFenAdShowCase showCase) {
        T params = null;
        try {
            ParameterizedType type = (ParameterizedType) clazz.getGenericSuperclass();
            Type[] types = type.getActualTypeArguments();
            IAdParamParser parser = (IAdParamParser) ReflexUtils.newInstance(((Class) types[1]).getName());
            // The cast to T is unchecked, so a mismatched type only fails later, where the caller
            // assigns the result.
            params = (T) parser.parser(adParams, showCase);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return params;
    }
}
