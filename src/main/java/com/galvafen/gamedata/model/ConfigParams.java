package com.galvafen.gamedata.model;

/**
 * Settings the SDK hands to the game data module at init: the game's app id and app key.
 */
public class ConfigParams {
    private String appId;
    private String appKey;

    /**
     * init stores this as data_key_app_id for the report workers.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
