package com.galvafen.ad.common;

/**
 * Ad types routed through the show-case preparation in GalvaFenAdSDK.
 */
public interface IADProfession {

    void loadBannerAd(GalvaFenAdShowCase adShowCase);

    void showSplashAD(GalvaFenAdShowCase adShowCase);

    void showRewardVideoAdA(GalvaFenAdShowCase adShowCase);

    void showInteractionAd(GalvaFenAdShowCase adShowCase);
}
