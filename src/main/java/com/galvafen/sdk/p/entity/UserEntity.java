/*
 * The outer object only wraps a UserExtend. UserManager.setUser keeps and posts a user only when
 * its UserExtend is set, so an answer without one changes nothing.
 */
package com.galvafen.sdk.p.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心的用户信息（服务器 /mcenter/user 返回），由 UserManager 加载后在 EntityBus 上发布。
 */
public class UserEntity {

    /**
     * Null until set. In that case UserManager.setUser keeps its earlier UserExtend.
     */
    private UserExtend userExtend;

    public UserExtend getUserExtend() {
        return userExtend;
    }

    public void setUserExtend(UserExtend userExtend) {
        // Null is accepted and stored as is.
        this.userExtend = userExtend;
    }

    /**
     * 用户资料：头像（相对图片域名的路径）、昵称、余额（元）、绑定状态、手机、身份证、提现账户。
     */
    public static class UserExtend {
        private String avatar;
        private String userName;
        /**
         * A float, so a value such as 0.1 is held only approximately.
         */
        private float balance;
        /** 1 when the guest has bound an account. */
        private int isBind;
        /** 1 = guest. */
        private int userType;
        private String authPhone;
        private String idCard;
        /**
         * Starts as an empty list, so a user without accounts reads as empty, not null.
         */
        private List<WithdrawAccount> withdrawAccountList = new ArrayList<>();

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public float getBalance() {
            return balance;
        }

        public void setBalance(float balance) {
            this.balance = balance;
        }

        /**
         * An int flag, not a boolean; compare it with 1.
         */
        public int getIsBind() {
            return isBind;
        }

        public void setIsBind(int isBind) {
            this.isBind = isBind;
        }

        /**
         * An int here, unlike the enum user type that UserTypeListener stores by name.
         */
        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getAuthPhone() {
            return authPhone;
        }

        public void setAuthPhone(String authPhone) {
            this.authPhone = authPhone;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public List<WithdrawAccount> getWithdrawAccountList() {
            return withdrawAccountList;
        }

        public void setWithdrawAccountList(List<WithdrawAccount> withdrawAccountList) {
            // A null argument becomes a new empty list, so neither the starting value nor
            // setWithdrawAccountList(null) leaves the getter returning null.
            this.withdrawAccountList = withdrawAccountList == null ? new ArrayList<WithdrawAccount>() : withdrawAccountList;
        }
    }

    /**
     * 提现账户（支付宝）。
     */
    public static class WithdrawAccount {
        private int id;
        private String account;
        private String trueName;
        /**
         * Separate from UserExtend's idCard; each withdraw account carries its own.
         */
        private String idCard;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }
    }
}
