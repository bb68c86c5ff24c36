/*
 * Lazily created singleton that sends a purchase either to a web payment dialog or to the IPay
 * component built by ComponentFactory. pay first overwrites vip, party name and coin count on the
 * caller's PayParams and records tag 4000. It then asks RatioCalc whether the order's extension
 * calls for the web path.
 */
package com.galvafen.sdk.model;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.proxy.GameDataProxy;
import com.galvafen.sdk.utils.ComponentFactory;
import com.galvafen.sdk.utils.RatioCalc;
import com.galvafen.sdk.widget.WebPayDialog;

public class PayManager {
    private static PayManager instance = null;
    private IPay payComponent;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }

        return instance;
    }

    public void pay(PayParams params) {
        // Vip comes from the role last saved by submitExtraData through RoleInfoHolder, or "1" if
        // none has been saved yet.
        params.setVip(RoleInfoHolder.getInstance().getVip());
        params.setPartyName(RoleInfoHolder.DEFAULT_PARTY_NAME);
        params.setCoinNum(1);
        LogUtils.i("pay#" + JSON.toJSONString(params));

        GameDataProxy.getInstance().addTag(4000);
        // 需要切换时改用网页支付，否则交给渠道支付组件
        if (RatioCalc.getInstance().needSwitch(params.getExtension())) {
            WebPayDialog.Builder builder = WebPayDialog.builder();
            builder.setContext(CoreInnerSDK.getInstance().getContext());
            // The URL is a Constant domain followed by the path RatioCalc supplies.
            builder.setUrl(Constant.DomainUniSDK + RatioCalc.getInstance().getWebPayUrl());
            new WebPayDialog(builder).show();
        } else {
            // Reached only when no switch is needed, and requires initPayComponent to have stored
            // a non-null component; hasPayComponent reports whether it has.
            payComponent.pay(params);
        }
    }

    public void initPayComponent() {
        payComponent = (IPay) ComponentFactory.getInstance().initComponent(2);
    }

    public boolean hasPayComponent() {
        return payComponent != null;
    }

}
