/*
 * Validates the arguments of calls to IBQProfession methods, given the Method and its argument
 * array. The constructor caches IBQProfession's public methods. checkParamException ignores any
 * other method, and it runs a check only when Constant.isDebug is set, picking the check by method
 * name. Each check throws RuntimeException on bad input and logs a confirmation otherwise, so a
 * failure surfaces to whoever called checkParamException.
 */
package com.galvafen.bq.utils;

import com.alibaba.fastjson.JSON;
import com.galvafen.bq.common.IBQProfession;
import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.bq.entity.TrackingUser;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfessionExceptionDetection {
    private static volatile ProfessionExceptionDetection instance = null;
    /**
     * Replaced in the constructor by a fixed-size list backed by the getMethods array; afterwards
     * it is only read through contains.
     */
    private List<Method> professionMethodList = new ArrayList<>();


    public ProfessionExceptionDetection() {
        Method[] professionMethods = IBQProfession.class.getMethods();
        professionMethodList = Arrays.asList(professionMethods);
    }

    private void checkAccountException(TrackingUser trackingUser) {
        // Fails on a null user or an empty account id; no other field of TrackingUser is
        // inspected.
        if (null == trackingUser || StringUtils.isEmpty(trackingUser.getAccountId())) {
            throw new RuntimeException("accountId and loginMethod is'nt empty");
        }
        LogUtils.d("参数OK！");

    }

    private void checkEventException(Object eventName, Object extString) {
        // Both arguments arrive as Object and are tested through toString, so extString must be
        // non-empty text that DataFormatUtils accepts as JSON.
        if (null == eventName || null == extString || StringUtils.isEmpty(eventName.toString()) || StringUtils.isEmpty(extString.toString())) {
            throw new RuntimeException("eventName or extString is'nt null");
        }
        if (!DataFormatUtils.isJSON(extString.toString())) {
            throw new RuntimeException("extString is'nt JSON");
        }
        LogUtils.d("参数OK！");
    }

    private void checkOrderException(TrackingOrder order) {
        // A null order skips every rule and still logs success.
        if (null != order) {
            // transactionId must be non-empty and start with "SDK": "SDK123" passes, while "123"
            // or "sdk123" throws.
            if (StringUtils.isEmpty(order.getTransactionId()) || !order.getTransactionId().startsWith("SDK")) {
                throw new RuntimeException("transactionid must be the order number of the NovaPlay");
            }
            // Amounts below 100 are rejected: 99 throws and 100 passes.
            if (order.getCurrencyAmount() < 100) {
                throw new RuntimeException("currencyAmount must more than 1 yuan");
            }
            // The extension may be empty but not null.
            if(null == order.getExtension()){
                throw new RuntimeException("extension is'nt null");
            }
        }
        LogUtils.d("参数OK！");
    }

    private void checkPayException(TrackingPay pay) {
        // As with orders, a null pay object passes unchecked.
        if (null != pay) {
            if (StringUtils.isEmpty(pay.getTransactionId()) || !pay.getTransactionId().startsWith("SDK")) {
                throw new RuntimeException("transactionid must be the order number of the NovaPlay");
            }
            if (pay.getCurrencyAmount() < 100) {
                throw new RuntimeException("currencyAmount must more than 1 yuan");
            }
            // A count below one, zero or negative, is rejected.
            if (pay.getProductCount() < 1) {
                throw new RuntimeException("productCount must more than 1");
            }
            // Product name, currency type and product id go together to StringUtils.isEmpty, and
            // the call throws when that reports true.
            if (StringUtils.isEmpty(pay.getProductName(), pay.getCurrencyType(), pay.getProductId())) {
                throw new RuntimeException("productName and currencyType and productId is'nt empty");
            }
        }
        LogUtils.d("参数OK！");
    }

    /**
     * Lazily created shared instance; the constructor is public, so other instances can still be
     * made, each caching its own method list.
     */
    public static ProfessionExceptionDetection get() {
        // Double-checked lazy creation on a volatile field.
        if (instance == null) {
            synchronized (ProfessionExceptionDetection.class) {
                if (instance == null) {
                    instance = new ProfessionExceptionDetection();
                }
            }
        }
        return instance;
    }

    public void checkParamException(Method method, Object[] args) {
        if (null == method) return;
        // Method.equals compares declaring class, name and parameter types, so only Method objects
        // taken from IBQProfession's public methods match, not same-named methods of an
        // implementing class.
        if (professionMethodList.contains(method)) {
            // When Constant.isDebug is false, the call returns here with no validation or logging.
            if(!Constant.isDebug) return;
            LogUtils.d("广告投放数据回传检查开始 调用方法：" + method.getName() + "\n" +
                    "params:" + JSON.toJSONString(args));
            // Dispatch is by name alone and casts args[0], reading args[1] only for events; any
            // other IBQProfession method passes after the log line.
            if (method.getName().equals("setTrackingRegister") || method.getName().equals("setTrackingLogin")) {
                checkAccountException((TrackingUser) args[0]);
            } else if (method.getName().equals("setTrackingOrder")) {
                checkOrderException((TrackingOrder) args[0]);
            } else if (method.getName().equals("setTrackingPay")) {
                checkPayException((TrackingPay) args[0]);
            } else if (method.getName().equals("setTrackingEvent")) {
                checkEventException(args[0], args[1]);
            }

        }
    }
}
