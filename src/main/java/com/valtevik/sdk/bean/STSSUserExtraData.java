/*
 * Carries ten string fields describing a role, each with a plain getter and setter and no
 * validation. Nothing is required; unset fields stay null, and toString prints them as null.
 */
package com.valtevik.sdk.bean;

/**
 * Role data the game submits to the channel; dataType "1", "2" or "3" says which event it is.
 */
public class STSSUserExtraData {
    /**
     * Kept as a string such as "1". Nothing here restricts it to the allowed values, so any text
     * passes through.
     */
    private String dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String partyName;
    /**
     * vipLv and balance are numbers held as text, e.g. "0" in the sample submit.
     */
    private String vipLv;
    private String balance;
    /**
     * The only field the sample submit in GameActivity leaves unset, so it is null there.
     */
    private String extension;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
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

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVipLv() {
        return vipLv;
    }

    public void setVipLv(String vipLv) {
        this.vipLv = vipLv;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order and prints null values literally, e.g.
        // extension=null for the sample submit.
        return "STSSUserExtraData{" + "dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName + ", partyName=" + partyName + ", vipLv=" + vipLv + ", balance=" + balance + ", extension=" + extension + "}";
    }
}
