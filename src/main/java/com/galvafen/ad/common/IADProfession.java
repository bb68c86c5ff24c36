package com.galvafen.ad.common;

/**
 * Ad types routed through the show-case preparation in GalvaFenAdSDK.
 */
public interface IADProfession {

    void loadBannerAd(GalvaFenAdShowCase xyAdParams);

    void showSplashAD(GalvaFenAdShowCase xyAdParams);

    void showRewardVideoAdA(GalvaFenAdShowCase xyAdParams);

    void showInteractionAd(GalvaFenAdShowCase xyAdParams);
}
