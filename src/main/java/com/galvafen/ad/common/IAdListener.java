/*
 * Callbacks a plugin raises over one ad's life; loadAdFinal is the failed-load case.
 */
package com.galvafen.ad.common;

/**
 * 广告回调：加载成功/失败、展示、关闭、点击。
 */
public interface IAdListener {

    void loadAdSuccess();

    void loadAdFinal();

    void showAd();

    void onClickClose();

    void onClickAD();
}
