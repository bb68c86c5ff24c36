/*
 * Serializable bean that carries one purchase from the game to PayManager and on to the pay
 * component. Apart from productId, each field is a plain getter/setter pair; productId is set from
 * an int and kept as its decimal string. Defaults are price 0, ratio 1, buyNum 1, coinNum 0,
 * isFixedPay false, and null for every string. PayManager.pay replaces vip, partyName and coinNum
 * before dispatch, and its web-pay check reads only extension.
 */
package com.galvafen.sdk.model;

import java.io.Serializable;

/**
 * 支付参数
 */
public class PayParams implements Serializable {
    // 服务器配置的产品ID
    private String productId;
    // 产品名称
    private String productName;
    // 产品描述
    private String productDesc;
    // 产品价格
    private int price = 0;
    // 比率，默认是1
    private int ratio = 1;
    // 购买数量，默认是1
    private int buyNum = 1;
    // 是否固定价格，默认为false
    private boolean isFixedPay = false;
    // 游戏内购买自定义货币的数量
    private int coinNum = 0;
    // 游戏内货币
    private String coinName;
    // 游戏服务区ID
    private String serverID;
    // 游戏服务区名
    private String serverName;
    // 游戏角色ID
    private String roleID;
    // 游戏角色名
    private String roleName;
    // 游戏角色等级
    private String roleLevel;
    // 游戏vip等级
    private String vip;
    // 游戏工会、队伍名称
    private String partyName;
    // 订单ID
    private String orderID;
    // 扩展信息
    private String extension;

    public int getBuyNum() {
        return this.buyNum;
    }

    public String getCoinName() {
        return this.coinName;
    }

    /**
     * Whatever value is set here is replaced with 1 by PayManager.pay before the order is logged
     * and dispatched.
     */
    public int getCoinNum() {
        return this.coinNum;
    }

    /**
     * PayManager.pay passes this to RatioCalc.needSwitch to choose web payment over the component.
     */
    public String getExtension() {
        return this.extension;
    }

    public String getOrderID() {
        return this.orderID;
    }

    /**
     * PayManager.pay always sets this to RoleInfoHolder.DEFAULT_PARTY_NAME.
     */
    public String getPartyName() {
        return this.partyName;
    }

    public int getPrice() {
        return this.price;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    /**
     * Returns the string made by setProductId, or null if it was never set.
     */
    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public int getRatio() {
        return this.ratio;
    }

    public String getRoleID() {
        return this.roleID;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerID() {
        return this.serverID;
    }

    public String getServerName() {
        return this.serverName;
    }

    /**
     * Overwritten by PayManager.pay with RoleInfoHolder's vip, so a value set by the caller does
     * not reach the component.
     */
    public String getVip() {
        return this.vip;
    }

    public boolean isFixedPay() {
        return this.isFixedPay;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    /**
     * Any value set here is replaced with 1 in PayManager.pay.
     */
    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }


    public void setFixedPay(boolean isFixedPay) {
        this.isFixedPay = isFixedPay;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Takes an int but stores text: setProductId(1001) makes getProductId() return "1001", and a
     * negative id keeps its sign, so -5 becomes "-5".
     */
    public void setProductId(int productId) {
        this.productId = String.valueOf(productId);
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Lists all eighteen fields as key:value pairs inside brackets, and null strings print as
     * null.
     */
    @Override
    public String toString() {
        // The orderID field appears under the key orderId.
        return "[productId:" + this.productId + " , "
                + "productName:" + this.productName + " , "
                + "productDesc:" + this.productDesc + " , "
                + "price:" + this.price + " , "
                + "ratio:" + this.ratio + " , "
                + "isFixedPay:" + this.isFixedPay + " , "
                + "buyNum:" + this.buyNum + " , "
                + "coinNum:" + this.coinNum + " , "
                + "coinName:" + this.coinName + " , "
                + "serverID:" + this.serverID + " , "
                + "serverName:" + this.serverName + " , "
                + "roleID:" + this.roleID + " , "
                + "roleName:" + this.roleName + " , "
                + "roleLevel:" + this.roleLevel + " , "
                + "vip:" + this.vip + " , "
                + "partyName:" + this.partyName + " , "
                + "orderId:" + this.orderID + " , "
                + "extension:" + this.extension + "]";
    }
}
