/*
 * Adds the plugin-specific request fields on top of the generic show case. CsjAdParamParser fills
 * every field except the banner gravity, which has no setter and so stays bottom-center on every
 * instance.
 */
package com.galvafen.ad.csj;

import android.view.Gravity;

import com.alibaba.fastjson.annotation.JSONField;
import com.galvafen.ad.common.GalvaFenAdShowCase;
import com.galvafen.ad.common.IRewardViewListener;

/**
 * 穿山甲广告一次调用的参数：广告位id、图片尺寸、数量、奖励名称、视频方向和banner位置。
 */
public class CsjAdShowCase extends GalvaFenAdShowCase {

    /**
     * CsjAdParamParser sets this to the same value as adId.
     */
    private String codeId;
    private int imageAcceptedWidth;
    private int imageAcceptedHeight;
    private int adCount;
    private String rewardName;
    /**
     * Holds 1 for vertical or 2 for horizontal, chosen from the params' landscape flag.
     */
    private int orientation;
    /**
     * Two Gravity flags OR-ed together, so the banner sits at the bottom and is centred
     * horizontally.
     */
    private int adShowGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public int getImageAcceptedWidth() {
        return imageAcceptedWidth;
    }

    public void setImageAcceptedWidth(int imageAcceptedWidth) {
        this.imageAcceptedWidth = imageAcceptedWidth;
    }

    public int getImageAcceptedHeight() {
        return imageAcceptedHeight;
    }

    public void setImageAcceptedHeight(int imageAcceptedHeight) {
        this.imageAcceptedHeight = imageAcceptedHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * banner 在内容区中的位置：底部居中
     */
    public int getAdShowGravity() {
        return adShowGravity;
    }

    /**
     * 激励视频的回调（游戏传入的监听须实现 IRewardViewListener）
     */
    @JSONField(serialize = false)
    public IRewardViewListener getRewardViewListener() {
        // Throws ClassCastException when the game passed a plain IAdListener; returns null when no
        // listener was set.
        return (IRewardViewListener) getAdListener();
    }
}
