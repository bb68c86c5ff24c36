/*
 * Ad plugin contract: init from shared parameters, a readiness check, and four ad calls taking
 * plugin-specific M.
 */
package com.galvafen.ad.common;

public interface IAdPlugin<M,C extends IAdParamParser<M>> {

    void init(GalvaFenAdParams adParams);

    boolean initStatus();

    void loadBannerAd(M adParams);

    void showInteractionAd(M adParams);

    void showRewardVideoAdA(M adParams);

    void showSplashAD(M adParams);

}
