/*
 * Ad plugin base that reads the host Activity from the ADSDK singleton on every call instead of
 * keeping its own reference.
 */
package com.galvafen.ad.common;

import android.app.Activity;

import com.galvafen.ad.ADSDK;

/**
 * 广告插件基类；第二个泛型参数是参数解析类，AdPluginUtils 按它生成每次调用的参数。
 */
public abstract class AbstractAdPlugin<M, C extends IAdParamParser<M>> implements IAdPlugin<M, C> {

    /**
     * 广告SDK初始化时传入的宿主Activity
     */
    protected Activity getContext() {
        return ADSDK.getInstance().getActivity();
    }
}
