// Stand-in for the outside attribution (conversion tracking) service that the tracking SDK hands
// its calls to. It sends nothing anywhere: it records each call it is told, in order, in `calls`.
package com.galvafen.stub.bq;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.bq.common.IBQPlugin;
import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.bq.entity.TrackingUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RecordingBQPlugin implements IBQPlugin {

    /** "method" or "method <argument as JSON>", one entry per call, oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String method, Object arg) {
        calls.add(arg == null ? method : method + " " + JSON.toJSONString(arg));
    }

    /** The service's settings: the app id from the developer config, the link stats switch from the server's. */
    @Override
    public Object transformConfig(Activity activity, Map<String, String> localConfig, JSONObject serverConfig) {
        JSONObject config = new JSONObject(true);
        config.put("appId", localConfig == null ? null : localConfig.get("key_appID"));
        JSONObject support = serverConfig == null ? null : serverConfig.getJSONObject("support");
        config.put("enableLinkStats", support == null ? 0 : support.getIntValue("enableLinkStats"));
        return config;
    }

    @Override
    public void init(Activity activity, Object config) {
        record("init", config);
    }

    @Override
    public void onResume() {
        record("onResume", null);
    }

    @Override
    public void onPause() {
        record("onPause", null);
    }

    @Override
    public void setTrackingExit() {
        record("setTrackingExit", null);
    }

    @Override
    public void setTrackingRegister(TrackingUser trackingUser) {
        record("setTrackingRegister", trackingUser);
    }

    @Override
    public void setTrackingLogin(TrackingUser trackingUser) {
        record("setTrackingLogin", trackingUser);
    }

    @Override
    public void setTrackingOrder(TrackingOrder trackingOrder) {
        record("setTrackingOrder", trackingOrder);
    }

    @Override
    public void setTrackingPay(TrackingPay trackingPay) {
        record("setTrackingPay", trackingPay);
    }

    @Override
    public void setTrackingEvent(String eventName, String extString) {
        calls.add("setTrackingEvent " + eventName + " " + extString);
    }
}
