/*
 * Exposes the ad SDK as a dynamic proxy over ADSDK's interfaces that guards each call and
 * instruments ad listeners. The proxy returns null without forwarding when called off the main
 * thread, or for any method other than init before ADSDK reports initialized. For methods named in
 * IADProfession it builds a new show case with a fresh show id, a wrapped listener and a mapped ad
 * id, then forwards to ADSDK. The wrapped listener records load, show, close and click events with
 * GalvaFenGameData under that show case's ids before passing each callback on to the caller's
 * listener.
 */
package com.galvafen.ad;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.galvafen.ad.common.IADProfession;
import com.galvafen.ad.common.IAdListener;
import com.galvafen.ad.common.ISDK;
import com.galvafen.ad.common.GalvaFenAdShowCase;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.model.ADStatus;
import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 曦游广告sdk工厂
 */
public class GalvaFenAdSDK {

    /**
     * Built once by getInstance and reused on later calls.
     */
    private static ISDK mSDK = null;

    /**
     * Filled with the names of IADProfession's public methods when the proxy is first created; a
     * call whose method name appears here gets its show case prepared before forwarding.
     */
    private static List<String> adProfessionNameList = new ArrayList<>();

    private static IAdListener getAdListenerProxy(GalvaFenAdShowCase showCase) throws Exception {
        // The proxy implements the interfaces declared by the listener's own class, and the result
        // is cast to IAdListener.
        return (IAdListener) Proxy.newProxyInstance(
                IAdListener.class.getClassLoader(),
                showCase.getAdListener().getClass().getInterfaces(),
                new AdInvocationHandler(showCase, showCase.getAdListener())
        );
    }

    private static class AdInvocationHandler implements InvocationHandler {

        private GalvaFenAdShowCase adShowCase;
        private IAdListener iAdListener;

        public AdInvocationHandler(GalvaFenAdShowCase adShowCase,IAdListener iAdListener) {
            this.adShowCase = adShowCase;
            this.iAdListener = iAdListener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            LogUtils.d("ad listener call " + method.getName());
            // Callbacks are matched by name alone. loadAdFinal, and any name not listed here, is
            // passed through without a record.
            if(method.getName().equals("loadAdSuccess")){
                // A successful load is recorded as an exposure. Each record uses the show case's
                // ids as they are at callback time, not at wrap time.
                GalvaFenGameData.getInstance().addPoster(ADStatus.Expose,adShowCase.getAdId(),adShowCase.getShowId(),adShowCase.getServerId(),adShowCase.getUserId());
            }else if(method.getName().equals("loadAdFinal")){
            }else if(method.getName().equals("showAd")){
                GalvaFenGameData.getInstance().addPoster(ADStatus.SHOW,adShowCase.getAdId(),adShowCase.getShowId(),adShowCase.getServerId(),adShowCase.getUserId());
            }else if(method.getName().equals("onClickClose")){
                GalvaFenGameData.getInstance().addPoster(ADStatus.CLOSE,adShowCase.getAdId(),adShowCase.getShowId(),adShowCase.getServerId(),adShowCase.getUserId());
            }else if(method.getName().equals("onClickAD")){
                GalvaFenGameData.getInstance().addPoster(ADStatus.CLICK,adShowCase.getAdId(),adShowCase.getShowId(),adShowCase.getServerId(),adShowCase.getUserId());
            }
            // The caller's listener runs after the record is added, and its return value becomes
            // the proxy's return value.
            return method.invoke(iAdListener, args);
        }
    }

    public static ISDK getInstance() {
        // The name list and the proxy are set up only when mSDK is still null, so later calls
        // reuse both.
        if (mSDK == null) {
            // 填充adProfessionNameList列表
            for (Method method : IADProfession.class.getMethods()) {
                adProfessionNameList.add(method.getName());
            }
            // 获得一个动态代理类对象
            mSDK = (ISDK) Proxy.newProxyInstance(ISDK.class.getClassLoader(), ADSDK.getInstance().getClass().getInterfaces(), new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    LogUtils.i("call " + method);
                    // 判断是否在主线程
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        LogUtils.e("SDK must be called in the main thread!");
                        return null;
                    }
                    // 如果非初始化方法，判断是否初始化完毕
                    if (!method.getName().equals("init") && !ADSDK.getInstance().isInit()) {
                        LogUtils.e("Please call after initialization is complete " + method.getName() + " method");
                        return null;
                    }
                    try {
                        if(adProfessionNameList.contains(method.getName())){
                            // Each ad call works on its own copy of the caller's show case, so the
                            // caller may pass the same one again. The copy gets a fresh UUID show id,
                            // which the caller's show case is told too, and its listener is wrapped
                            // before the id lookup. The caller's ad id is treated as a key into the
                            // ad parameters, and an unknown key becomes an empty string.
                            GalvaFenAdShowCase given = (GalvaFenAdShowCase) args[0];
                            GalvaFenAdShowCase showCase = new GalvaFenAdShowCase();
                            showCase.setAdId(given.getAdId());
                            showCase.setServerId(given.getServerId());
                            showCase.setUserId(given.getUserId());
                            showCase.setAdListener(given.getAdListener());
                            args[0] = showCase;
                            showCase.setShowId(UUID.randomUUID().toString());
                            given.setShowId(showCase.getShowId());
                            // The handler keeps this showCase object itself, so the ad id set on
                            // the next line is also the ad id in every recorded event.
                            showCase.setAdListener(getAdListenerProxy(showCase));
                            showCase.setAdId(ADSDK.getInstance().getAdParams().get(showCase.getAdId(), ""));
                            LogUtils.d("广告业务参数：" + JSON.toJSONString(showCase));
                        }
                        // Forwards to the ADSDK singleton, with args[0] replaced by the prepared
                        // copy for ad calls.
                        return method.invoke(ADSDK.getInstance(), args);
                    } catch (Exception e) {
                        // Any exception from preparing the show case or from the forwarded call is
                        // logged, and the proxy then returns null.
                        LogUtils.e(e);
                    }
                    return null;
                }
            });
        }
        return mSDK;
    }

}
