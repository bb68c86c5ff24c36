/*
 * Mutable data bean: each field has a plain getter and setter with no checks, so values pass
 * through exactly as they were set. Most fields are Strings, including numeric-looking ones such
 * as role level, VIP level, money and power, so callers keep their own formatting. Only dataType
 * and the two time fields are numbers. Unset String fields stay null, and unset numbers stay 0.
 */
package com.galvafen.sdk.common.bean;

/**
 * 游戏上报的角色数据（submitExtraData）。
 */
public class UserExtraData {

    /** 上报事件类型 */
    private int dataType;
    /** 区服id */
    private String serverID;
    /** 区服名称 */
    private String serverName;
    /** 角色id */
    private String roleID;
    /** 角色昵称 */
    private String roleName;
    /** 角色等级 */
    private String roleLevel;
    /** 创角时间（10位秒级时间戳） */
    private long roleCTime;
    /** 角色升级时间（10位秒级时间戳） */
    private long roleLevelIMTime;
    /** vip等级 */
    private String vip;
    /** 游戏币数量 */
    private String moneyNum;
    /** 战力 */
    private String power;
    /** 帮派id */
    private String partyID;
    /** 帮派名称 */
    private String partyName;
    /** 职业id */
    private String professionID;
    /** 职业名称 */
    private String profession;
    /** 性别 */
    private String gender;
    /** 帮派职位id */
    private String partyRoleID;
    /** 帮派职位名称 */
    private String partyRoleName;
    /** 好友列表 */
    private String friendList;
    /** 用户openId */
    private String openId;

    /**
     * This class defines no set of codes for dataType; what each value means is left to the code
     * that reads it.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    /**
     * Server id and server name are independent fields; setting one does not update the other.
     */
    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * The level is stored as text, so "10" and "010" count as two different values.
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    /**
     * The value is stored as given, with no unit conversion; a millisecond value would be kept
     * unchanged, so callers must pass seconds to match the 10-digit form in the field's comment.
     */
    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public long getRoleLevelIMTime() {
        return roleLevelIMTime;
    }

    /**
     * The same rule applies as for the creation time: seconds, unchecked.
     */
    public void setRoleLevelIMTime(long roleLevelIMTime) {
        this.roleLevelIMTime = roleLevelIMTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPartyID() {
        return partyID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getProfessionID() {
        return professionID;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPartyRoleID() {
        return partyRoleID;
    }

    public void setPartyRoleID(String partyRoleID) {
        this.partyRoleID = partyRoleID;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getFriendList() {
        return friendList;
    }

    /**
     * The friend list is one String; any list format inside it is chosen by the caller.
     */
    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
