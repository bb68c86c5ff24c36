/*
 * Holds one shared ad plugin with its parameters and forwards each ad request to it. init stores
 * the activity weakly; while no loaded plugin reports itself ready, init loads a plugin and its
 * parameters through AdPluginUtils and initializes the plugin. Each ad method then builds
 * plugin-specific parameters from the stored parameters and the caller's show case and hands them
 * to the plugin. The ad methods use mPlugin directly, so they rely on init having run first.
 */
package com.galvafen.ad;

import android.app.Activity;

import com.galvafen.ad.common.IAdPlugin;
import com.galvafen.ad.common.ISDK;
import com.galvafen.ad.common.GalvaFenAdParams;
import com.galvafen.ad.common.GalvaFenAdShowCase;
import com.galvafen.ad.utils.AdPluginUtils;
import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.ref.WeakReference;

public class ADSDK implements ISDK {

    /**
     * Created on the first getInstance call; GalvaFenAdSDK's proxy forwards its calls to this
     * object.
     */
    private static ADSDK instance = null;

    /**
     * Held weakly, so getActivity checks both that a reference exists and that its activity is
     * still alive.
     */
    private WeakReference<Activity> wfActivity;
    private IAdPlugin mPlugin;
    /**
     * Loaded together with mPlugin in init; GalvaFenAdSDK reads it to map a caller's ad id to a
     * value.
     */
    private GalvaFenAdParams adParams;

    private ADSDK() {

    }

    public static ADSDK getInstance() {
        if (instance == null) {
            instance = new ADSDK();
        }
        return instance;
    }

    public Activity getActivity() {
        // If no activity was set or it has been collected, this logs and ends the process with
        // System.exit(0) instead of returning.
        if (wfActivity == null || wfActivity.get() == null) {
            LogUtils.e("context is null");
            System.exit(0);
        }
        return wfActivity.get();
    }

    public GalvaFenAdParams getAdParams() {
        return adParams;
    }

    @Override
    public synchronized void init(Activity activity) {
        // 插件初始化代码逻辑
        LogUtils.d("ad sdk call init!");
        // Replaced on every init call, even when the plugin is already ready, so getActivity
        // returns the most recently passed activity.
        wfActivity = new WeakReference<>(activity);
        // When mPlugin is null or reports initStatus false, the plugin and parameters are loaded
        // again and init runs once more.
        if (!isInit()) {
            // 加载插件类
            mPlugin = AdPluginUtils.loadPlugin(getActivity());
            // 加载插件参数
            adParams = AdPluginUtils.loadParams(getActivity());
            // 初始化插件
            mPlugin.init(adParams);
        }
    }

    /**
     * True only once a plugin has been loaded and its own initStatus reports ready.
     */
    public boolean isInit() {
        if (mPlugin == null) {
            return false;
        }
        return mPlugin.initStatus();
    }

    @Override
    public void loadBannerAd(GalvaFenAdShowCase adShowCase) {
        // These forwarding methods assume init has loaded mPlugin; the GalvaFenAdSDK proxy refuses
        // calls until isInit is true.
        mPlugin.loadBannerAd(AdPluginUtils.generateAdParams(mPlugin.getClass(), adParams, adShowCase));
    }

    @Override
    public void showInteractionAd(GalvaFenAdShowCase adShowCase) {
        // The plugin's class goes to generateAdParams with the shared parameters and the show
        // case, and the result is passed on as the plugin's own parameter type.
        mPlugin.showInteractionAd(AdPluginUtils.generateAdParams(mPlugin.getClass(), adParams, adShowCase));
    }

    @Override
    public void showRewardVideoAdA(GalvaFenAdShowCase adShowCase) {
        mPlugin.showRewardVideoAdA(AdPluginUtils.generateAdParams(mPlugin.getClass(), adParams, adShowCase));
    }

    @Override
    public void showSplashAD(GalvaFenAdShowCase adShowCase) {
        mPlugin.showSplashAD(AdPluginUtils.generateAdParams(mPlugin.getClass(), adParams, adShowCase));
    }
}
