/*
 * Holds a role as the game reports it. Each setter returns this so calls can chain, and no value
 * is checked. gender and dataType have defaults; every other field is null until set. toString
 * shows only some of the fields.
 */
package com.n7277p.sdk.open;

/**
 * A role as the game reports it. gender "0" is male; dataType "1" entering, "2" created, "3" level up.
 */
public class N7277RoleInfo {
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String balance;
    private String partyName;
    private String vipLv;
    private String power;
    private String occupationName;
    /**
     * A role reported without setGender counts as "0".
     */
    private String gender = "0";
    /**
     * Defaults to "3", so a report that never calls setDataType counts as a level up.
     */
    private String dataType = "3";

    public String getRoleID() {
        return roleID;
    }

    /**
     * Any text, including null or "", is stored as given.
     */
    public N7277RoleInfo setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public N7277RoleInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public N7277RoleInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerID() {
        return serverID;
    }

    public N7277RoleInfo setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public N7277RoleInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getBalance() {
        return balance;
    }

    public N7277RoleInfo setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public N7277RoleInfo setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public String getVipLv() {
        return vipLv;
    }

    public N7277RoleInfo setVipLv(String vipLv) {
        this.vipLv = vipLv;
        return this;
    }

    public String getPower() {
        return power;
    }

    public N7277RoleInfo setPower(String power) {
        this.power = power;
        return this;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public N7277RoleInfo setOccupationName(String occupationName) {
        this.occupationName = occupationName;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public N7277RoleInfo setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getDataType() {
        return dataType;
    }

    public N7277RoleInfo setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    @Override
    public String toString() {
        // Only id, name, level, server id, gender and dataType are printed; serverName, balance,
        // party, vip, power and occupation never show. With the example's values this gives
        // "N7277RoleInfo{r1, 勇者, 1, s1, gender=0, dataType=2}".
        return "N7277RoleInfo{" + roleID + ", " + roleName + ", " + roleLevel + ", " + serverID + ", gender=" + gender + ", dataType=" + dataType + "}";
    }
}
