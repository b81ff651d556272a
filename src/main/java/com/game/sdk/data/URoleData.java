/*
 * Bean for role data the game reports; type is boxed, so null means unset, while both time fields
 * start at 0.
 */
package com.game.sdk.data;

/**
 * 游戏上报的角色数据
 */
public class URoleData {

    // 1:创建角色 2:进入游戏 3:角色升级
    private Integer type;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    // 数字文本
    private String roleLevel;
    private String vip;
    private String extraData;
    private long createTime;
    private long lastLevelUpTime;

    /**
     * Returns null if no type was set; unboxing that into an int throws NullPointerException.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getServerID() {
        return serverID;
    }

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

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * This class fixes no unit for createTime or lastLevelUpTime.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastLevelUpTime() {
        return lastLevelUpTime;
    }

    public void setLastLevelUpTime(long lastLevelUpTime) {
        this.lastLevelUpTime = lastLevelUpTime;
    }
}
