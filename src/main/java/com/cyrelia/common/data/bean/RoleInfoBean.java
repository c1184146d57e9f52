/*
 * Holds the game role the player is on as ten private strings with getters only. Nothing in this
 * class assigns the fields, so every getter of a new instance returns null.
 */
package com.cyrelia.common.data.bean;

/**
 * The game role the player is on.
 */
public class RoleInfoBean {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Kept as a string like the balance and both times, so no number format is checked here.
     */
    private String roleLevel;
    private String vipLevel;
    private String partyName;
    private String roleBalance;
    private String roleCreateTime;
    private String roleLevelUpTime;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }
}
