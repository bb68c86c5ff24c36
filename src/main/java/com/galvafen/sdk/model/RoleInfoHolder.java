/*
 * Process-wide holder for the role last reported through UserManager.submitExtraData. It also
 * holds fixed default strings that fill UserExtraData fields and the PayParams party name.
 * setGameInfo writes the six role values, and PayManager.pay reads vip.
 */
package com.galvafen.sdk.model;

class RoleInfoHolder {
    private static RoleInfoHolder instance;
    // 默认第三渠道固定值
    final static int DEFAULT_RATIO = 1;
    /**
     * Assigned once in the static block. submitExtraData copies eight of these onto each
     * UserExtraData, overwriting whatever the game set.
     */
    final static String DEFAULT_PARTY_ID;
    final static String DEFAULT_PARTY_NAME;
    final static String DEFAULT_STATUS;
    final static String DEFAULT_PROFESSION_ID;
    final static String DEFAULT_PROFESSION;
    final static String DEFAULT_GENDER;
    final static String DEFAULT_PARTY_ROLE_ID;
    final static String DEFAULT_VIP_LEVEL;
    final static String DEFAULT_PARTY_ROLE_NAME;
    final static String DEFAULT_FRIEND_LIST;
    static {
        DEFAULT_PARTY_ID = "1";
        DEFAULT_PARTY_NAME = "无";
        DEFAULT_STATUS = "1";
        DEFAULT_PROFESSION_ID = "0";
        DEFAULT_PROFESSION = "无";
        DEFAULT_GENDER = "无";
        DEFAULT_PARTY_ROLE_ID = "0";
        DEFAULT_VIP_LEVEL = "0";
        DEFAULT_PARTY_ROLE_NAME = "无";
        DEFAULT_FRIEND_LIST = "无";
    }
    private String serverId;
    private String roleId;
    private String roleName;
    private String serverName;
    private String roleLevel;
    /**
     * Returned by getVip until setGameInfo or setVip runs, so a purchase made before any
     * submitExtraData carries vip "1".
     */
    private String vip = "1";



    private RoleInfoHolder() {
    }

    /**
     * Creates the object on the first call only. The constructor is private, so every reference
     * obtained from this method is the same instance.
     */
    public static synchronized RoleInfoHolder getInstance() {
        if (instance == null) {
            synchronized (Object.class){
                if (instance == null) {
                    instance = new RoleInfoHolder();
                }
            }
        }
        return instance;
    }

    void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Writes through the static instance rather than this; since getInstance is the only creator,
     * both refer to the same object. Null arguments are stored as null.
     */
    void setGameInfo(String serverID, String serverName, String roleID, String roleName, String roleLevel, String vip) {
        instance.setServerId(serverID);
        instance.setServerName(serverName);
        instance.setRoleId(roleID);
        instance.setRoleName(roleName);
        instance.setRoleLevel(roleLevel);
        instance.setVip(vip);
    }

    String getServerId() {
        return serverId;
    }

    void setServerName(String serverName) {
        this.serverName = serverName;
    }

    String getServerName() {
        return serverName;
    }

    void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    String getRoleId() {
        return roleId;
    }

    void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    String getRoleName() {
        return roleName;
    }

    void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    String getRoleLevel() {
        return roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getVip() {
        return vip;
    }
}
