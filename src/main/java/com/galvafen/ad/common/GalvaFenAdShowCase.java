/*
 * Mutable bean for one ad request from the game. fastjson writes out its four id fields but not
 * the listener, so a serialized case carries no callback.
 */
package com.galvafen.ad.common;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 一次广告调用的信息：广告位键（调用时换成配置里的广告位id）、展示id、区服、用户和回调。
 */
public class GalvaFenAdShowCase {

    private String adId;
    private String showId;
    private String serverId;
    private String userId;
    private IAdListener adListener;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Keeps the listener out of JSON output, so serializing a show case never walks into the live
     * callback object.
     */
    @JSONField(serialize = false)
    public IAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }
}
