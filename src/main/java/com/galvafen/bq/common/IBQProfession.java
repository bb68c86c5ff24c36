/*
 * Reporting calls shared by the tracking SDK and its plugins, so IBQSDK and IBQPlugin expose the
 * same register, login, order, pay and event methods.
 */
package com.galvafen.bq.common;

import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.bq.entity.TrackingUser;

/**
 * 转化追踪的上报行为：注册、登录、下单、支付与自定义事件。
 */
public interface IBQProfession {

    void setTrackingRegister(TrackingUser trackingUser);

    void setTrackingLogin(TrackingUser trackingUser);

    void setTrackingOrder(TrackingOrder trackingOrder);

    void setTrackingPay(TrackingPay trackingPay);

    /**
     * @param extString 事件扩展信息，JSON 字符串
     */
    void setTrackingEvent(String eventName, String extString);
}
