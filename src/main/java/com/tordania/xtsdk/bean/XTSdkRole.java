package com.tordania.xtsdk.bean;

/**
 * 角色信息
 */
public class XTSdkRole {

    /**
     * 性别
     */
    public enum Gender {
        /**
         * value() gives the number to send. It matches ordinal() here only because the values run
         * 0, 1, 2 in declaration order.
         */
        unknown(0), // 未知
        male(1),    // 男
        female(2);  // 女

        private final int value;

        Gender(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 上报事件类型
     */
    public enum Event {
        /**
         * The values start at 1, so value() differs from ordinal(): online.ordinal() is 1 but
         * online.value() is 2. Always send value().
         */
        unknown(1),     // 未定义
        online(2),        // 登录游戏
        create(3),        // 创建角色
        levelUp(4),        // 升级
        toParty(5),        // 门派变更
        offline(6),        // 登出游戏
        other(7);        // 其他

        private final int value;

        Event(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The text fields default to "0" or "无", so getters return non-null unless a setter is handed
     * null. Numbers are kept as Strings and never parsed here.
     */
    private String roleId = "0";
    private String roleName = "无";
    private String roleLevel = "0";
    private String roleVip = "0";
    private String serverId = "0";
    private String serverName = "无";
    private String balance = "0";
    private String partyName = "无";
    private String fightingCapacity = "0";
    private String reincarnation = "0";
    private String profession = "无";
    /**
     * sex and uploadType default to null, unlike the text fields, so check for null before calling
     * value() on them.
     */
    private Gender sex = null;
    private Event uploadType = null;
    /**
     * 角色ID
     */
    public String getRoleId() {
        return roleId;
    }
    public String getBalance() {
        return balance;
    }
    public String getFightingCapacity() {
        return fightingCapacity;
    }
    public String getPartyName() {
        return partyName;
    }

    public String getProfession() {
        return profession;
    }
    public String getReincarnation() {
        return reincarnation;
    }

    /**
     * 角色等级
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * 角色名称
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * 角色VIP等级
     */
    public String getRoleVip() {
        return roleVip;
    }

    /**
     * 服务器ID
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 服务器名称
     */
    public String getServerName() {
        return serverName;
    }

    public Gender getSex() {
        return sex;
    }

    public Event getUploadType() {
        return uploadType;
    }

    /**
     * 金额
     *
     * @param balance
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    /**
     * 战力
     *
     * @param fightingCapacity
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setFightingCapacity(String fightingCapacity) {
        this.fightingCapacity = fightingCapacity;
        return this;
    }

    /**
     * Writes partyName, the same field that setPartyName writes, so whichever of the two is called
     * last wins.
     */
    public XTSdkRole setPartyId(String partyName) {
        this.partyName = partyName;
        return this;
    }

    /**
     * 帮派
     *
     * @param partyName
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    /**
     * 职业
     *
     * @param profession
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }
    /**
     * 转生
     *
     * @param reincarnation
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }
    /**
     * 角色ID
     *
     * @param roleId
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    /**
     * 角色等级
     *
     * @param roleLevel
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    /**
     * 角色名称
     *
     * @param roleName
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    /**
     * 角色VIP等级
     *
     * @param roleVip
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setRoleVip(String roleVip) {
        this.roleVip = roleVip;
        return this;
    }

    /**
     * 服务器ID
     *
     * @param serverId
     * @return
     */
    public XTSdkRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    /**
     * 服务器名称
     *
     * @param serverName
     * @return
     */
    public XTSdkRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    /**
     * 性别
     *
     * @param sex
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setSex(Gender sex) {
        this.sex = sex;
        return this;
    }
    /**
     * 事件类型
     *
     * @param uploadType
     * @return {@link XTSdkRole} 当前对象，可用于链式调用
     *
     */
    public XTSdkRole setUploadType(Event uploadType) {
        this.uploadType = uploadType;
        return this;
    }
}
