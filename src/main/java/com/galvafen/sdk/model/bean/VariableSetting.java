/*
 * Holder for remote settings with two nested groups, Support and Upgrade; its int flags default to
 * 0, which the field comments read as off, so an empty setting checks nothing and forces nothing.
 */
package com.galvafen.sdk.model.bean;

/**
 * SDK远程可变配置（实名、游客检查，统计开关，升级信息）。
 */
public class VariableSetting {

    // 是否检查实名：0为不检查
    private int checkRealName;

    // 是否强制游客认证：0为不强制
    private int checkGuest;

    /**
     * Built eagerly so getSupport() is non-null when the settings omit the group, unless
     * setSupport is given null.
     */
    private Support support = new Support();

    /**
     * Same for Upgrade: a missing group yields all-zero flags and null desc and url.
     */
    private Upgrade upgrade = new Upgrade();

    public int getCheckRealName() {
        return checkRealName;
    }

    public void setCheckRealName(int checkRealName) {
        this.checkRealName = checkRealName;
    }

    public int getCheckGuest() {
        return checkGuest;
    }

    public void setCheckGuest(int checkGuest) {
        this.checkGuest = checkGuest;
    }

    public Support getSupport() {
        return support;
    }

    /**
     * Replaces the group object, so a reference obtained from getSupport earlier keeps the old
     * values.
     */
    public void setSupport(Support support) {
        this.support = support;
    }

    public Upgrade getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(Upgrade upgrade) {
        this.upgrade = upgrade;
    }

    /**
     * 功能开关
     */
    public static class Support {

        // 数据长连接统计：1为开启
        private int enableLinkStats;

        public int getEnableLinkStats() {
            return enableLinkStats;
        }

        public void setEnableLinkStats(int enableLinkStats) {
            this.enableLinkStats = enableLinkStats;
        }
    }

    /**
     * 升级信息
     */
    public static class Upgrade {

        // 1为强制升级
        private int isForce;

        private String desc;

        private String url;

        /**
         * Stored as given; nothing here compares it with the installed version.
         */
        private int versionCode;

        // 1为静默下载
        private int silent;

        public int getIsForce() {
            return isForce;
        }

        public void setIsForce(int isForce) {
            this.isForce = isForce;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public int getSilent() {
            return silent;
        }

        public void setSilent(int silent) {
            this.silent = silent;
        }
    }
}
