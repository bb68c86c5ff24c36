/*
 * Rewarded-video listener; CsjAdShowCase casts the game's listener to this type.
 */
package com.galvafen.ad.common;

/**
 * 激励视频回调：在普通广告回调之外加上奖励验证和播放完成。
 */
public interface IRewardViewListener extends IAdListener {

    void onRewardVerify();

    void onVideoComplete();
}
