/*
 * Receives tracking events pushed over a shared websocket client, forwards them to an IBQPlugin,
 * and acknowledges each handled message on the same socket. init stores the plugin and registers a
 * listener. Each incoming text is parsed as JSON and heartbeats are dropped. The inner messageType
 * then picks one of four handlers, and each builds a tracking entity and passes it to the plugin.
 * The login and register handlers also keep the account id in mUid, which later acks carry as
 * user_id.
 */
package com.galvafen.bq.socket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.bq.common.IBQPlugin;
import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.bq.entity.TrackingUser;
import com.galvafen.sdk.common.socket.SimpleListener;
import com.galvafen.sdk.common.socket.SocketClientManager;
import com.galvafen.sdk.common.socket.SocketListener;
import com.galvafen.sdk.common.socket.util.LogUtil;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;

public class SocketHolder {
    /**
     * Created eagerly when the class loads; get hands out this one instance, so the listener and
     * user id belong to a single holder.
     */
    private static SocketHolder ins = new SocketHolder();
    private IBQPlugin mBqPlugin;
    /**
     * Last accountId seen in a login or register event; null until one arrives, and then sent as
     * user_id in every ack.
     */
    private String mUid;

    SocketHolder() {
    }

    public static SocketHolder get() {
        return ins;
    }

    private SocketListener socketListener = new SimpleListener() {

        @Override
        public <T> void onMessage(final String msg, T data) {
            // Messages that arrive before init has supplied a plugin are dropped without an ack.
            if (StringUtils.isEmpty(msg) || mBqPlugin == null) return;
            try {
                JSONObject jsonObject = JSON.parseObject(msg);
                // type 1 is a heartbeat and needs no handling
                if (jsonObject.containsKey("type") && jsonObject.getIntValue("type") == 1) {
                    return;
                }
                String route = jsonObject.getString("route");
                String msgId = jsonObject.getString("msg_id");
                // The payload is nested twice: the outer data holds messageType and an inner data
                // object that holds the event fields.
                JSONObject jsonData = jsonObject.getJSONObject("data");
                String eventType = jsonData.getString("messageType");
                JSONObject eventData = jsonData.getJSONObject("data");
                LogUtil.d("galvafen_socket", "bq_event->eventType:" + eventType + "  eventData:" + eventData.toJSONString());
                switch (eventType) {
                    case "login":
                        eventLogin(eventData);
                        break;
                    case "register":
                        eventRegister(eventData);
                        break;
                    case "create_order":
                        eventCreateOrder(eventData);
                        break;
                    case "payment":
                        eventPay(eventData);
                        break;
                    default:
                        // Unknown message types return here, so no ack is sent for them.
                        return;
                }
                // The ack is sent only after a handler returns; a parse error or a handler
                // exception jumps to the catch and skips it.
                SocketClientManager.get().send(getAck(msgId, route));
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    };

    public void eventCreateOrder(JSONObject data) {
        TrackingOrder order = new TrackingOrder();
        order.setTransactionId(data.getString("orderId"));
        // fastjson's getIntValue yields 0 when amount is absent, so a missing amount reaches the
        // plugin as 0.
        order.setCurrencyAmount(data.getIntValue("amount"));
        // A missing extension becomes an empty string, so the plugin never receives null here.
        order.setExtension(data.getString("extension") == null ? "" : data.getString("extension"));
        mBqPlugin.setTrackingOrder(order);
    }

    public void eventLogin(JSONObject data) {
        // Set before the ack is built, so the ack for this login already names the new account.
        mUid = data.getString("accountId");
        TrackingUser user = new TrackingUser(mUid, true);
        mBqPlugin.setTrackingLogin(user);
    }

    public void eventPay(JSONObject data) {
        TrackingPay trackingPay = new TrackingPay();
        trackingPay.setCurrencyAmount(data.getIntValue("amount"));
        trackingPay.setProductCount(data.getIntValue("count"));
        trackingPay.setProductId(data.getString("productId"));
        trackingPay.setProductName(data.getString("productName"));
        trackingPay.setTransactionId(data.getString("orderId"));
        trackingPay.setContentType("PAY");
        mBqPlugin.setTrackingPay(trackingPay);
    }

    public void eventRegister(JSONObject data) {
        mUid = data.getString("accountId");
        TrackingUser user = new TrackingUser(mUid, true);
        mBqPlugin.setTrackingRegister(user);
    }

    /**
     * Builds the ack text, for example {"type":9,"msg_id":"m1","to":{"route":"r","user_id":"u42"}}
     * when mUid is u42.
     */
    public String getAck(String msgId, String route) {
        JSONObject body = new JSONObject();
        body.put("type", 9);
        body.put("msg_id", msgId);

        JSONObject to = new JSONObject();
        to.put("route", route);
        to.put("user_id", mUid);
        body.put("to", to);
        return body.toJSONString();
    }

    public void init(IBQPlugin plugin) {
        // The plugin is set before the listener is added, so messages reaching the listener after
        // this call find a non-null plugin.
        this.mBqPlugin = plugin;
        SocketClientManager.get().getWsManager().addListener(socketListener);
    }
}
