/*
 * Plain holder of an openid and a token with no checks; GalvaFenUserModel extends it to add user
 * fields.
 */
package com.galvafen.sdk.model.bean;

/**
 * 登录凭证：用户openid与token。
 */
public class AccessToken {

    private String openid;

    private String token;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
