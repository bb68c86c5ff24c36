/*
 * Data holder for a signed-in user, adding to the inherited openid and token; setters store values
 * as given, so unset fields keep Java defaults: null strings, 0 for isFcmWhiteList and false for
 * whiteIP.
 */
package com.galvafen.sdk.model.bean;

/**
 * 登录用户信息，由token接口返回的JSON解析而来。
 */
public class GalvaFenUserModel extends AccessToken {

    private String sdkUserID;

    // 万能字段
    private String userExt;

    // 防沉迷白名单：1为白名单
    private int isFcmWhiteList;

    private boolean whiteIP;

    /**
     * Null until set; it does not start as UN_LOGIN.
     */
    private UserType userType;

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUserExt() {
        return userExt;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }

    public int getIsFcmWhiteList() {
        return isFcmWhiteList;
    }

    public void setIsFcmWhiteList(int isFcmWhiteList) {
        this.isFcmWhiteList = isFcmWhiteList;
    }

    public boolean isWhiteIP() {
        return whiteIP;
    }

    public void setWhiteIP(boolean whiteIP) {
        this.whiteIP = whiteIP;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }
}
